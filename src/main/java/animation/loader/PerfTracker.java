/*
 * An empty final class with no fields or methods.
 */
package animation.loader;

public final class PerfTracker {
}
