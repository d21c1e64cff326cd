package app.screens;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.ixsavo.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Handles a button click by passing the button's id to MainActivity.handleClick, but only while
 * the activity is still reachable and neither destroyed nor finishing.
 */
public final class NavClickListener implements View.OnClickListener {
	public final int action;
	public final WeakReference activityRef;
	public final MaterialButton button;

	public NavClickListener(WeakReference weakReference, MaterialButton materialButton, int i) {
		this.action = i;
		this.activityRef = weakReference;
		this.button = materialButton;
	}

	@Override
	public final void onClick(View view) {
		// Every action value reaches the default branch, so the action number does not change what
		// happens.
		switch (this.action) {

			default: {
				// The weak reference returns null once the activity has been collected, and then
				// the click is ignored.
				MainActivity mainActivity = (MainActivity) this.activityRef.get();
				if (mainActivity != null) {
					if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
						mainActivity.handleClick(this.button.getId());
					}
				}
			}
			break;
		}
	}
}
