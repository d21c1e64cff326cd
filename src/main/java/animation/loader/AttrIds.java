/*
 * Holds one static array of the lottie_ attribute resource ids, listed alphabetically by attribute
 * name from autoPlay to useHardwareAcceleration.
 */
package animation.loader;

import com.ixsavo.R;

public abstract class AttrIds {
    /**
     * The array has 21 entries, and any lookup by position depends on this exact order, so
     * inserting an id shifts every later index.
     */
    public static final int[] ATTRIBUTE_IDS = {R.attr.lottie_autoPlay, R.attr.lottie_cacheComposition, R.attr.lottie_cacheStrategy, R.attr.lottie_colorFilter, R.attr.lottie_enableMergePathsForKitKatAndAbove, R.attr.lottie_fallbackRes, R.attr.lottie_fileName, R.attr.lottie_ignoreDisabledSystemAnimations, R.attr.lottie_imageAssetsFolder, R.attr.lottie_loop, R.attr.lottie_mergePathsEnabled, R.attr.lottie_progress, R.attr.lottie_rawRes, R.attr.lottie_renderMode, R.attr.lottie_repeatCount, R.attr.lottie_repeatMode, R.attr.lottie_scale, R.attr.lottie_speed, R.attr.lottie_url, R.attr.lottie_useCompositionFrameRate, R.attr.lottie_useHardwareAcceleration};
}
