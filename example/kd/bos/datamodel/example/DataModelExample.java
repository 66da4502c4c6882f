/*
 * Drives one pass from a JSON file on disk to printed output: system properties first, then the
 * schema script, then convert and save, then two reads by the id the conversion assigned. Each
 * step depends on the one before it: the save needs the schema tables, and both reads find the
 * model only because it was just saved under that id.
 */
package kd.bos.datamodel.example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.google.gson.GsonBuilder;

import kd.bos.context.RequestContext;
import kd.bos.datamodel.meta.element.DMPackageAp;
import kd.bos.datamodel.meta.element.pdm.TableAp;
import kd.bos.datamodel.metadata.DMMetaCategory;
import kd.bos.datamodel.metadata.pdm.DeployPDMMetadataDao;
import kd.bos.datamodel.metadata.pdm.IPDMDesignMetaReader;
import kd.bos.datamodel.metadata.pdm.IPDMDesignMetaWriter;
import kd.bos.datamodel.metadata.pdm.PDMDesignMetaVisitFactory;
import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.isv.ISVService;

/**
 * Does the platform's part: opens the metadata database, saves a designer payload as a master model,
 * reads it back for the designer page, and prints its tables' SQL and its deployment file name.
 */
public final class DataModelExample {
    private DataModelExample() {
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // Exactly one argument, the payload file path, is accepted; anything else exits with
        // status 2.
        if (args.length != 1) {
            System.err.println("usage: DataModelExample <designer payload json>");
            System.exit(2);
        }
        // Only fills in a default, so a value passed with -D on the command line is kept.
        System.setProperty(RequestContext.USER_ID_SETTING, System.getProperty(RequestContext.USER_ID_SETTING, "1"));
        System.setProperty(ISVService.ISV_SETTING, System.getProperty(ISVService.ISV_SETTING, "example"));
        DB.execute(DBRoute.meta, "RUNSCRIPT FROM 'classpath:datamodel-schema.sql'", new Object[0]);

        // Gson with the raw Map class gives untyped nested maps and lists, hence the unchecked
        // suppression on main.
        Map<String, Object> content = new GsonBuilder().create()
                .fromJson(Files.readString(Path.of(args[0]), StandardCharsets.UTF_8), Map.class);
        IPDMDesignMetaWriter writer = PDMDesignMetaVisitFactory.getPDMDesignMetaWriter();
        PDMEntityMetadata metadata = writer.convertToMetadata(content);
        writer.save(writer.convertToMDesignMeta(metadata));

        IPDMDesignMetaReader reader = PDMDesignMetaVisitFactory.getPDMDesignMetaReader();
        System.out.println(new GsonBuilder().setPrettyPrinting().create().toJson(reader.loadDesignMeta(metadata.getId())));

        // The cast holds because the category asked for is the master data model.
        PDMEntityMetadata readBack = (PDMEntityMetadata) reader.loadBaseMeta(metadata.getId(), DMMetaCategory.MDataModel);
        for (DMPackageAp packageAp : readBack.getPackageAps()) {
            for (TableAp table : packageAp.getTableAps()) {
                // Tables print package by package in stored order, each as its create, constraint
                // and index SQL run together.
                System.out.println(table.generateCreateSQL() + table.generateConstraintSQL() + table.generateIndexSQL());
            }
        }
        // The tests show this first deploy file named from the model number plus ".kpdm".
        System.out.println(DeployPDMMetadataDao.getDataModelDeployFile(metadata.getId()).get(0).getName());
    }
}
