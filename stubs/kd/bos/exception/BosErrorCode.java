/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.exception;

/**
 * Error codes of the platform that this project raises.
 */
public enum BosErrorCode {
    metaNotFound, variableNotValid
}
