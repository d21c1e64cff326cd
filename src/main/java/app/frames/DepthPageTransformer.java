package app.frames;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages shrink and fade as they move away from the centre, down to 85 % size and half opacity one
 * page away; pages further out are hidden.
 */
public final class DepthPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float depth = 1 - Math.abs(position);
        page.setAlpha(0.5f + 0.5f * depth);
        page.setScaleX(0.85f + 0.15f * depth);
        page.setScaleY(0.85f + 0.15f * depth);
    }
}
