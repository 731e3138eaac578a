/*
 * Unchecked exception that signals a canceled operation and always carries the same fixed message.
 */
package max;

public final class OperationCanceledException extends RuntimeException {
    public OperationCanceledException() {
        super("The operation has been canceled.");
    }
}
