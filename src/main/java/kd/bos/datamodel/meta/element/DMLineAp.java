package kd.bos.datamodel.meta.element;

/*连接器*/
public class DMLineAp extends DataModelBaseElement {

}
