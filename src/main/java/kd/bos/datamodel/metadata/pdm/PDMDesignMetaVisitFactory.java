/*
 * Creates a new PDM design-metadata reader or writer on each call, never sharing instances.
 */
package kd.bos.datamodel.metadata.pdm;

public class PDMDesignMetaVisitFactory {

  public static IPDMDesignMetaReader getPDMDesignMetaReader() {
    return new PDMDesignMetaReader();
  }

  public static IPDMDesignMetaWriter getPDMDesignMetaWriter() {
    return new PDMDesignMetaWriter();
  }

}
