/*
 * A callback that receives a Composition on success or a Throwable on failure.
 */
package animation.loader;

public interface ResultListener {
    void onResult(Object obj);
}
