package max;

/**
 * Adds nothing to Function0; it only narrows the type.
 */
public interface ValueSource extends kotlin.jvm.functions.Function0 {
}
