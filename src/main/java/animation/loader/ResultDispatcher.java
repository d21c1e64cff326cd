/*
 * Keeps a mode number and a weak reference to a view, so holding a dispatcher does not stop the
 * view from being garbage collected.
 */
package animation.loader;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

public final class ResultDispatcher {
    public final int mode;
    public final WeakReference<LottieAnimationView> viewRef;

    public ResultDispatcher(LottieAnimationView target, int mode) {
        this.mode = mode;
        // Mode 1 and every other mode store the same reference.
        switch (mode) {
            default:
                this.viewRef = new WeakReference(target);
                return;
            case 1:
                this.viewRef = new WeakReference(target);
                return;
        }
    }
}
