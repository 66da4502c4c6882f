/*
 * Primary key of a built table: the constraint name, such as pk_t_a, is fixed at construction and
 * column names are appended one at a time.
 */
package kd.bos.datamodel.pdm.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.datamodel.DMObject;

/**
 * Runtime primary key: its constraint name and its column names in order.
 */
public class PrimaryKey extends DMObject {
    private final String pk;
    private boolean cluster;
    /**
     * Keeps add order and does not reject duplicate names.
     */
    private final List<String> cols = new ArrayList<>(4);

    public PrimaryKey(String pk) {
        this.pk = pk;
    }

    public String getPk() {
        return pk;
    }

    public boolean isCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }

    public void addCol(String columnName) {
        cols.add(columnName);
    }

    public List<String> getCols() {
        return cols;
    }
}
