package max;

/**
 * Adds nothing to ValueSupplier; it only narrows the type.
 */
public interface ValueSource extends kotlin.jvm.functions.Function0 {
}
