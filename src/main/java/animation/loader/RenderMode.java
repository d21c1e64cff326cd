/*
 * Lists three rendering choices: automatic, forced hardware, or forced software.
 */
package animation.loader;

public enum RenderMode {
    AUTOMATIC,
    HARDWARE,
    SOFTWARE
}
