package animation.loader;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

/**
 * Passes a load result to a weakly held view. Mode 0 treats the result as an error, and any other
 * mode treats it as a composition.
 */
public final class ResultDispatcher implements ResultListener {
    public final int mode;
    public final WeakReference<LottieAnimationView> viewRef;

    public ResultDispatcher(LottieAnimationView target, int mode) {
        this.mode = mode;
        // Both branches build the same weak reference; the mode only changes what onResult does.
        switch (mode) {
            default:
                this.viewRef = new WeakReference(target);
                return;
            case 1:
                this.viewRef = new WeakReference(target);
                return;
        }
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.mode) {
            case 0:
                Throwable error = (Throwable) obj;
                // If the view has been collected, the result is dropped.
                LottieAnimationView lottieAnimationView = (LottieAnimationView) this.viewRef.get();
                if (lottieAnimationView != null) {
                    int i = lottieAnimationView.d;
                    // A d of 0 skips setImageResource. A nonzero d is shown before the error is
                    // passed on.
                    if (i != 0) {
                        lottieAnimationView.setImageResource(i);
                    }
                    ResultListener resultListener = lottieAnimationView.c;
                    // When c is null, LottieAnimationView.n receives the error instead.
                    if (resultListener == null) {
                        resultListener = LottieAnimationView.n;
                    }
                    resultListener.onResult(error);
                    return;
                }
                return;
            default:
                Composition composition = (Composition) obj;
                LottieAnimationView lottieAnimationView2 = (LottieAnimationView) this.viewRef.get();
                if (lottieAnimationView2 != null) {
                    lottieAnimationView2.setComposition(composition);
                    return;
                }
                return;
        }
    }
}
