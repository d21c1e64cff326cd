package app.frames;

import android.view.View;

import com.ixsavo.MainActivity;

/**
 * Kind 1 opens TV selection; every other kind passes the clicked view's id to handleClick.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                this.activity.openTvSelection();
                return;
            default:
                this.activity.handleClick(view.getId());
                return;
        }
    }
}
