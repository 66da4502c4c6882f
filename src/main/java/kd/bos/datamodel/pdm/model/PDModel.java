package kd.bos.datamodel.pdm.model;

import kd.bos.datamodel.DataModel;

/**
 * Runtime physical data model.
 */
public class PDModel extends DataModel {
}
