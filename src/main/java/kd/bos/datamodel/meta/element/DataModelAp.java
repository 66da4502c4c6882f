/*
 * Element type with only the state inherited from its base.
 */
package kd.bos.datamodel.meta.element;

public class DataModelAp extends DataModelBaseElement {
}
