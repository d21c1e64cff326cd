package app.frames;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.SelectLayoutActivity;

/**
 * Touch listener on the layout pager's list; it intercepts nothing, so swipes and taps pass through.
 */
public final class LayoutItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    public LayoutItemTouchListener(SelectLayoutActivity selectLayoutActivity) {
    }
}
