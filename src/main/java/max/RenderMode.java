/*
 * Lists three rendering modes: automatic, hardware and software.
 */
package max;

public enum RenderMode {
    AUTOMATIC,
    HARDWARE,
    SOFTWARE
}
