/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.devportal;

/**
 * A design record type of the platform, named here only by its type.
 */
public class DesignAppMeta {
}
