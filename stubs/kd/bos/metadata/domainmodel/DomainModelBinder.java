/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.domainmodel;

import kd.bos.dataentity.serialization.DcBinder;

/**
 * Binds the type names of serialized objects through a domain model. The inheritance and extension
 * flags tell how the current XML layer relates to its base.
 */
public class DomainModelBinder extends DcBinder {
    private final DomainModelType domainModelType;
    private boolean inheritFix;
    private boolean writeInheritFlag;
    private boolean inherit;
    private boolean ext;

    public DomainModelBinder(DomainModelType domainModelType) {
        this.domainModelType = domainModelType;
    }

    @Override
    public Class<?> bindToType(String typeName) {
        return domainModelType.getType(typeName);
    }

    @Override
    public String bindToName(Class<?> type) {
        return domainModelType.getTypeName(type);
    }

    public void setInheritFix(boolean inheritFix) {
        this.inheritFix = inheritFix;
    }

    public void setWriteInheritFlag(boolean writeInheritFlag) {
        this.writeInheritFlag = writeInheritFlag;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public void setExt(boolean ext) {
        this.ext = ext;
    }
}
