/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.deploy;

import kd.bos.dataentity.serialization.DcBinder;

/**
 * Binds the objects of a deployment XML by their class names, so design records come back as
 * their own classes.
 */
public class DeployMetadataBinder extends DcBinder {
    @Override
    public Class<?> bindToType(String typeName) {
        try {
            return Class.forName(typeName, false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown type in deployment xml: " + typeName, e);
        }
    }

    @Override
    public String bindToName(Class<?> type) {
        return type.getName();
    }
}
