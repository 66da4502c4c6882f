/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.logging;

/**
 * A logger.
 */
public interface Log {
    void error(Throwable error);
}
