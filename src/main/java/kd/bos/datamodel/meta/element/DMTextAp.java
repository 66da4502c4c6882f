/*
 * Element type that adds no state beyond the inherited base.
 */
package kd.bos.datamodel.meta.element;

public class DMTextAp extends DataModelBaseElement {
}
