package max;

/**
 * Adds nothing to ValueSupplier; it only narrows the type.
 */
public interface ValueSource extends ValueSupplier {
}
