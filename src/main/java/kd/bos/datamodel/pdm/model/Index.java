package kd.bos.datamodel.pdm.model;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.datamodel.DMObject;

/**
 * Runtime index: its name, flags, and its column names in order, each with its ascending flag.
 */
public class Index extends DMObject {
    private final String indexName;
    private boolean cluster;
    private boolean unique;
    /**
     * Insertion order is the index column order; adding a column again keeps its position and
     * replaces only its ascending flag.
     */
    private final Map<String, Boolean> columns = new LinkedHashMap<>(4);

    public Index(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexName() {
        return indexName;
    }

    public boolean isCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public void addColumn(String columnName, boolean asc) {
        columns.put(columnName, asc);
    }

    /**
     * Column names in the order they were added, mapped to true for ascending.
     */
    public Map<String, Boolean> getColumns() {
        return columns;
    }
}
