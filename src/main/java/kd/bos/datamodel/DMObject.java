package kd.bos.datamodel;

/**
 * Base of the runtime model objects that the designer elements build: a name, a comment and the
 * modified flag carried over from the element.
 */
public abstract class DMObject {
    private String name;
    private String comment;
    /**
     * Starts false, and name and comment start null, until the builder sets them.
     */
    private boolean modified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
