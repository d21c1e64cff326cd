package app.frames;

import android.os.Process;

import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.ixsavo.MainActivity;
import com.ixsavo.R;
import com.ixsavo.SelectTVActivity;

import cache.QueuedReference;
import cache.ReferenceCleaner;
import tasks.VoiceDataTask;

/**
 * Runs one of several deferred actions, chosen by mode; target's type must match the mode or the
 * cast throws.
 */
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
                    selectTVActivity.findViewById(R.id.loadingoverlay).setVisibility(8);
                    break;
                }
                break;
            case 4:
                com.bumptech.glide.l_2 owner = (com.bumptech.glide.l_2) this.target;
                owner.c.w(owner);
                break;
            case 5:
                MediaView mediaView = (MediaView) this.target;
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext()).createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                break;
            case 6:
                // Priority 10 is THREAD_PRIORITY_BACKGROUND, set before running the wrapped task.
                Process.setThreadPriority(10);
                ((Runnable) this.target).run();
                break;
            default:
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                cleaner.getClass();
                // The loop never exits: it blocks on the queue, cleans each queued reference, and
                // restores the interrupt flag on interrupt.
                while (true) {
                    try {
                        cleaner.cleanup((QueuedReference) cleaner.queue.remove());
                    } catch (InterruptedException unused) {
                        Thread.currentThread().interrupt();
                    }
                }
        }
    }
}
