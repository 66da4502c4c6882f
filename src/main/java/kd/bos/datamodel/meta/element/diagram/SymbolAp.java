/*
 * Diagram symbol base that adds nothing beyond the inherited element state.
 */
package kd.bos.datamodel.meta.element.diagram;

import kd.bos.datamodel.meta.element.DataModelBaseElement;

public class SymbolAp extends DataModelBaseElement {

    public SymbolAp(){
    }
}
