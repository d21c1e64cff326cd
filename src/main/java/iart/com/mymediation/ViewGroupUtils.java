package iart.com.mymediation;

import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps one view for another at the same position and with the same layout params in its
 * parent. Callers make sure the current view has a parent.
 */
public class ViewGroupUtils {

    public static void replaceView(View currentView, View newView) {
        ViewGroup parent = (ViewGroup) currentView.getParent();
        int index = parent.indexOfChild(currentView);
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        parent.removeView(currentView);
        // The new view may still sit in an old container, and a view can have one parent only.
        if (newView.getParent() != null) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }
        parent.addView(newView, index, params);
    }
}
