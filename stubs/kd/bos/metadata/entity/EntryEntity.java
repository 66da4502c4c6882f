/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

/**
 * An entry of a form: its own key column, its link column to the bill and its sequence column.
 */
public class EntryEntity extends Entity<EntryEntity, EntityItem<?>> {
    private String entryPkFieldName;
    private String fkFieldName;
    private String seqFieldName;

    public String getEntryPkFieldName() {
        return entryPkFieldName;
    }

    public void setEntryPkFieldName(String entryPkFieldName) {
        this.entryPkFieldName = entryPkFieldName;
    }

    public String getFkFieldName() {
        return fkFieldName;
    }

    public void setFkFieldName(String fkFieldName) {
        this.fkFieldName = fkFieldName;
    }

    public String getSeqFieldName() {
        return seqFieldName;
    }

    public void setSeqFieldName(String seqFieldName) {
        this.seqFieldName = seqFieldName;
    }
}
