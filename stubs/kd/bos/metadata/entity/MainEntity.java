/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

/**
 * The main entity of a form.
 */
public class MainEntity extends Entity<MainEntity, EntityItem<?>> {
}
