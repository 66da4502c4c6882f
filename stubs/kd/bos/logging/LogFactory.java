/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loggers that write through java.util.logging.
 */
public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return error -> logger.log(Level.SEVERE, error.getMessage(), error);
    }
}
