/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.serialization;

/**
 * Names the types of serialized objects, and holds the language that a LocaleString is read and
 * written in where a single text stands for it.
 */
public abstract class DcBinder {
    private String lcid = "zh_CN";

    public String getLCId() {
        return lcid;
    }

    public void setLCId(String lcid) {
        this.lcid = lcid;
    }

    /**
     * The class that a serialized type name stands for.
     */
    public abstract Class<?> bindToType(String typeName);

    /**
     * The name that a class is serialized under.
     */
    public abstract String bindToName(Class<?> type);
}
