package animation.loader;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.Callable;

/**
 * Loads a raw resource for the view. With cacheComposition set, the key comes from rawResCacheKey for
 * this context and id. Otherwise the key is null.
 */
public final class RawLoadTask {
    public final LottieAnimationView view;
    public final int resId;

    public RawLoadTask(LottieAnimationView lottieAnimationView, int resId) {
        this.view = lottieAnimationView;
        this.resId = resId;
    }
}
