/*
 * Declares no members of its own; its behaviour comes from BasePath.
 */
package max;

public final class ByteBufferPath extends BasePath {
}
