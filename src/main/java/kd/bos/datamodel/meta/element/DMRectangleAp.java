package kd.bos.datamodel.meta.element;

/*直角矩形*/
public class DMRectangleAp extends DataModelBaseElement {
}
