package app.frames;

import androidx.viewpager2.widget.ViewPager2;

import com.ixsavo.SelectLayoutActivity;

/**
 * Tracks the shown layout and makes the padded pager wrap: once it settles on one of the two
 * copies at either end, it jumps without animation to the same layout in the real range.
 */
public final class PagerPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final SelectLayoutActivity activity;
    public final ViewPager2 viewPager;

    public PagerPageChangeCallback(SelectLayoutActivity selectLayoutActivity, ViewPager2 viewPager2) {
        this.activity = selectLayoutActivity;
        this.viewPager = viewPager2;
    }

    @Override
    public final void onPageSelected(int position) {
        this.activity.selectedLayout = this.activity.layouts.get(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state != ViewPager2.SCROLL_STATE_IDLE) return;
        int size = this.activity.layouts.size();
        int position = this.viewPager.getCurrentItem();
        if (position == 0) {
            this.viewPager.setCurrentItem(size - 4, false);
        } else if (position == 1) {
            this.viewPager.setCurrentItem(size - 3, false);
        } else if (position == size - 2) {
            this.viewPager.setCurrentItem(2, false);
        } else if (position == size - 1) {
            this.viewPager.setCurrentItem(3, false);
        }
    }
}
