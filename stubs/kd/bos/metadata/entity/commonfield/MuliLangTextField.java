/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity.commonfield;

/**
 * A text field with a value for each language, kept in the entity's _L table; a GL field also
 * keeps a column in the entity's own table.
 */
public class MuliLangTextField extends Field<MuliLangTextField> {
    private boolean gl;

    public boolean isGL() {
        return gl;
    }

    public void setGL(boolean gl) {
        this.gl = gl;
    }
}
