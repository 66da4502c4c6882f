/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.exception;

import java.util.Arrays;

/**
 * A platform error with its code and message arguments.
 */
public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final BosErrorCode errorCode;

    public KDException(BosErrorCode errorCode, Object... args) {
        super(errorCode + ": " + Arrays.toString(args));
        this.errorCode = errorCode;
    }

    public BosErrorCode getErrorCode() {
        return errorCode;
    }
}
