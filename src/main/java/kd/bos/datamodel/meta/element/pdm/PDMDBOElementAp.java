/*
 * Package-private base adding a modified flag that ColumnAp and IndexAp copy onto the objects
 * their createDMO builds.
 */
package kd.bos.datamodel.meta.element.pdm;

import kd.bos.datamodel.meta.element.DataModelBaseElement;

class PDMDBOElementAp extends DataModelBaseElement {
    private boolean isModified;
    public PDMDBOElementAp(){

    }

    public boolean isModified(){
        return this.isModified;
    }

    public void setModified(boolean modified){
        this.isModified = modified;
    }
}
