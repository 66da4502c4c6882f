/*
 * Builds the shared test fixtures: column and ref feed tableA and tableB, which model wraps into
 * one package of a PDMEntityMetadata, while payload reads the designer JSON from the classpath.
 * setUser and freshDatabase write JVM-wide system properties that the code under test reads, so
 * they must run before that code. freshDatabase has to come before execute or count, because both
 * go through the meta route to whatever database URL was set last.
 */
package kd.bos.datamodel;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.datamodel.meta.element.DMPackageAp;
import kd.bos.datamodel.meta.element.pdm.ColumnAp;
import kd.bos.datamodel.meta.element.pdm.IndexAp;
import kd.bos.datamodel.meta.element.pdm.PrimaryKeyAp;
import kd.bos.datamodel.meta.element.pdm.RefColumnAp;
import kd.bos.datamodel.meta.element.pdm.TableAp;
import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;
import kd.bos.datamodel.pdm.model.DataType;

/**
 * Test models built in code: a package with t_a (fid, fnumber, famount; key and index) and t_b.
 */
public final class Models {
    private Models() {
    }

    /**
     * The column type is stored as the DataType's value, not the enum itself, and the display name
     * is the column name plus " text", so every column has a non-empty name.
     */
    public static ColumnAp column(String id, String name, DataType type, int length, int precision, boolean notNull) {
        ColumnAp col = new ColumnAp();
        col.setId(id);
        col.setColumnName(name);
        col.setName(new LocaleString(name + " text"));
        col.setColunmType(type.getValue());
        col.setColumnLength(length);
        col.setColumnPrecision(precision);
        col.setNotNull(notNull);
        return col;
    }

    /**
     * The refId must equal a column id such as "a1"; keys and indexes point at columns only
     * through these ids.
     */
    public static RefColumnAp ref(String id) {
        RefColumnAp ref = new RefColumnAp();
        ref.setRefId(id);
        return ref;
    }

    /**
     * The SQL strings expected in TableSqlTest come from these exact values: VARCHAR(50),
     * DECIMAL(18,2), key pk_t_a on a1 (fid) and a unique index on a2 (fnumber).
     */
    public static TableAp tableA() {
        TableAp table = new TableAp();
        table.setId("ta");
        table.setTableName("t_a");
        table.setName(new LocaleString("Table A"));
        table.getColumns().add(column("a1", "fid", DataType.BIGINT, 0, 0, true));
        table.getColumns().add(column("a2", "fnumber", DataType.VARCHAR, 50, 0, false));
        table.getColumns().add(column("a3", "famount", DataType.DECIMAL, 18, 2, false));
        PrimaryKeyAp pk = new PrimaryKeyAp();
        pk.setPk("pk_t_a");
        pk.getPkColumnList().add(ref("a1"));
        table.setPrimaryKey(pk);
        IndexAp index = new IndexAp();
        index.setName(new LocaleString("number index"));
        index.setIndexName("idx_t_a_number");
        index.setTableName("t_a");
        index.setUnique(true);
        index.getIndexColumnAps().add(ref("a2"));
        table.getIndexs().add(index);
        return table;
    }

    /**
     * Has no primary key and no index, which TableSqlTest relies on when it expects null
     * constraint SQL.
     */
    public static TableAp tableB() {
        TableAp table = new TableAp();
        table.setId("tb");
        table.setTableName("t_b");
        table.setName(new LocaleString("Table B"));
        table.getColumns().add(column("b1", "fid", DataType.BIGINT, 0, 0, true));
        table.getColumns().add(column("b2", "fname", DataType.NVARCHAR, 100, 0, false));
        return table;
    }

    public static PDMEntityMetadata model() {
        DMPackageAp pkg = new DMPackageAp();
        pkg.setId("p1");
        pkg.setKey("pkg1");
        // List.of is immutable, so it is copied into an ArrayList to leave the package's table
        // list open to changes, for example when XML is applied onto this model as a base.
        pkg.setTableAps(new java.util.ArrayList<>(List.of(tableA(), tableB())));
        PDMEntityMetadata model = new PDMEntityMetadata();
        model.setId("m1");
        model.setNumber("model1");
        model.setName(new LocaleString("Model 1"));
        model.getPackageAps().add(pkg);
        return model;
    }

    /**
     * The designer payload of src/test/resources/payload.json: a model, a package, tables t_a and t_b
     * with columns, a key, an index and a relationship, and a diagram with table and reference
     * symbols.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> payload() {
        // Each call parses the resource again and returns a new mutable map, so a test may put
        // keys into it; a missing resource gives a null stream and the reader constructor throws.
        // Gson reads untyped JSON numbers as Double.
        return new Gson().fromJson(new InputStreamReader(Models.class.getResourceAsStream("/payload.json"),
                StandardCharsets.UTF_8), Map.class);
    }

    /**
     * System properties stay set for the rest of the JVM. The RequestContext here parses the user
     * id as a long, so it should be numeric, as "100" is.
     */
    public static void setUser(String userId, String isv) {
        System.setProperty("datamodel.user.id", userId);
        System.setProperty("datamodel.isv", isv);
    }

    /**
     * Points the setting at a new in-memory H2 database and applies the schema to it.
     */
    public static void freshDatabase() {
        // A random UUID gives each call its own named in-memory database, and DB_CLOSE_DELAY=-1
        // keeps it alive after its last connection closes, which H2 would otherwise drop.
        System.setProperty("datamodel.db.url", "jdbc:h2:mem:" + java.util.UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        // Runs after the URL is set, so the schema goes into the new database.
        execute("RUNSCRIPT FROM 'classpath:datamodel-schema.sql'");
    }

    public static void execute(String sql) {
        kd.bos.db.DB.execute(kd.bos.db.DBRoute.meta, sql, new Object[0]);
    }

    public static int count(String sql, Object... params) {
        // Gives the first column of the first row, or -1 when there is no row, so an empty result
        // is not mistaken for a COUNT of 0.
        return kd.bos.db.DB.query(kd.bos.db.DBRoute.meta, sql, params, rs -> rs.next() ? rs.getInt(1) : -1);
    }
}
