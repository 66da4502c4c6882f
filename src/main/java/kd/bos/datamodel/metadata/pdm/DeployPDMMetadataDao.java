/*
 * Packs physical data model design metas into a DeployMetadata. The entity design meta goes first
 * and an optional diagram design meta second, and the master id, id and version are taken from the
 * entity meta. The string overload reads both metas by model id. The other overload takes metas
 * that are already loaded and also renders the package as a single DeployFile named after the
 * first meta's number plus ".kpdm". getDataModelDeployFile combines the read by id with that file
 * naming.
 */
package kd.bos.datamodel.metadata.pdm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.metadata.deploy.DeployFile;
import kd.bos.metadata.deploy.DeployMetadata;

public class DeployPDMMetadataDao {

	public static DeployMetadata getDataModelMetadata(String modelId) {

	    // 读取数据模型元数据
		DataModelDesignMeta designMeta =
				BusinessDataReader.read(modelId, OrmUtils.getDataEntityType(PDMEntityDesignMeta.class), false);
	    
	    // 生成实体部署元数据
	    DeployMetadata deploy = new DeployMetadata();
	    deploy.setBizappId(designMeta.getBizappId());
	    deploy.setMultilanguage(false);

        // The entity meta is added first so that index 0 holds it, which the file naming below
        // relies on.
        deploy.getDesignMetas().add(designMeta);

        DataModelDesignMeta diagramDesignMeta =
                BusinessDataReader.read(modelId, OrmUtils.getDataEntityType(PDMDiagramDesignMeta.class), false);
        if (diagramDesignMeta != null) {
            deploy.getDesignMetas().add(diagramDesignMeta);
        }

	    String masterId;
	    // Type "2", the same value ExtMetadataNode selects through FType, takes the meta's own
	    // master id; any other type uses the model id itself as the master.
	    if ("2".equals(designMeta.getType())) {
            masterId = designMeta.getMasterId();
	    }
	    else {
            masterId = modelId;
	    }

	    deploy.setMasterId(masterId);
	    deploy.setId(modelId);
	    deploy.setVersion(designMeta.getVersion());

	    return deploy;
	}


    public static List<DeployFile> getDataModelMetadata(DataModelDesignMeta designMeta,DataModelDesignMeta diagramDesignMeta) {

        // A null design meta gives null, not an empty list.
        if(designMeta ==null){
            return null;
        }

        // 生成实体部署元数据
        DeployMetadata deploy = new DeployMetadata();
        deploy.setBizappId(designMeta.getBizappId());
        deploy.setMultilanguage(false);

        deploy.getDesignMetas().add(designMeta);
        if (diagramDesignMeta != null) {
            deploy.getDesignMetas().add(diagramDesignMeta);
        }


        String masterId;
        if ("2".equals(designMeta.getType())) {
            masterId = designMeta.getMasterId();
        }
        else {
            masterId = designMeta.getId();
        }

        deploy.setMasterId(masterId);
        deploy.setId(designMeta.getId());
        deploy.setVersion(designMeta.getVersion());



        List<DeployFile> files = new ArrayList<>(2);

        // A meta numbered "abc" yields a file named "abc.kpdm".
        String number = deploy.getDesignMetas().get(0).getNumber();
        files.add(deploy.toDeployFile(number + ".kpdm"));

        return files;
    }
    
    /**
     * 获取Deploy元数据
     */
    public static List<DeployFile> getDataModelDeployFile(String modelId){
        List<DeployFile> files = new ArrayList<>(2);

        DeployMetadata deploy = DeployPDMMetadataDao.getDataModelMetadata(modelId);

        String number = deploy.getDesignMetas().get(0).getNumber();
        files.add(deploy.toDeployFile(number + ".kpdm"));

        return files;
    }
}
