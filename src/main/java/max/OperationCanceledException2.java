package max;

/**
 * Unchecked, so callers need not declare it; the message is always the same.
 */
public final class OperationCanceledException2 extends RuntimeException {
    public OperationCanceledException2() {
        super("The operation has been canceled.");
    }
}
