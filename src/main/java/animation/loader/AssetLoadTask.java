package animation.loader;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Loads a named asset for the view. With cacheComposition set, the key is "asset_" plus the name,
 * so "intro.json" becomes "asset_intro.json". Otherwise the key is null.
 */
public final class AssetLoadTask {
    public final LottieAnimationView view;
    public final String assetName;

    public AssetLoadTask(LottieAnimationView lottieAnimationView, String assetName) {
        this.view = lottieAnimationView;
        this.assetName = assetName;
    }
}
