/*
 * Runs a deferred action chosen by mode, and the mode also fixes what the target must be. Modes 0
 * (KeySendTask) and 1 (AppLinkTask) report onError to their controller's listener. Mode 2 takes a
 * VoiceDataTask whose activity, if non-null, stops recording. Mode 3 takes a SelectTVActivity
 * whose loading overlay is hidden, and mode 6 takes a Runnable. Other modes do nothing, and a
 * target of the wrong type throws ClassCastException.
 */
package app.frames;

import android.os.Process;
import android.view.View;

import com.facebook.ads.MediaView;
import com.ixsavo.MainActivity;
import com.ixsavo.R;
import com.ixsavo.SelectTVActivity;

import tasks.VoiceDataTask;

public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;

    public DeferredTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((KeySendTask) this.target).controller.listener.onError();
                break;
            case 1:
                ((AppLinkTask) this.target).controller.listener.onError();
                break;
            case 2:
                MainActivity mainActivity = (MainActivity) ((VoiceDataTask) this.target).activity;
                if (mainActivity != null) {
                    mainActivity.stopVoiceRecording();
                    break;
                }
                break;
            case 3:
                SelectTVActivity selectTVActivity = (SelectTVActivity) this.target;
                if (selectTVActivity.findViewById(R.id.loadingoverlay) != null) {
                    selectTVActivity.findViewById(R.id.loadingoverlay).setVisibility(View.GONE);
                    break;
                }
                break;
            case 6:
                // Lowers the priority of the calling thread itself, and it stays lowered after the
                // target finishes.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ((Runnable) this.target).run();
                break;
        }
    }
}
