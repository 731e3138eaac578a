/*
 * Three fixed settings, each with two flags that separately decide whether empty and non-empty
 * argument lists get parentheses: neither, non-empty only, or both.
 */
package max;

public enum ParenthesisMode {
    NO_ARGUMENTS(false, false),
    UNLESS_EMPTY(false, true),
    ALWAYS_PARENTHESIZED(true, true);

    public final boolean parenthesizeEmpty;
    public final boolean parenthesizeNonEmpty;

    ParenthesisMode(boolean parenthesizeEmpty, boolean parenthesizeNonEmpty) {
        this.parenthesizeEmpty = parenthesizeEmpty;
        this.parenthesizeNonEmpty = parenthesizeNonEmpty;
    }
}
