/*
 * Holds the state shared by the remote-control tasks: the listener, the chosen device, and the
 * current remote and pairing sessions. Each send method starts its own new thread, so two quick
 * calls may reach the session in either order. Results come back through postToMainThread.
 */
package app.frames;

import android.os.Handler;
import android.os.Looper;

import com.ixsavo.models.TvDevice;
import com.ixsavo.pairing.PairingSession;
import com.ixsavo.remote.RemoteSession;
import com.ixsavo.remote.Remotemessage;

import app.util.GeneralUtilsKt;
import tasks.VoiceDataTask;

public final class RemoteController {
    public RemoteListener listener;
    public TvDevice device;
    public RemoteSession remoteSession;
    public PairingSession pairingSession;

    public static void postToMainThread(RemoteController controller, Runnable task) {
        // Builds a main-looper Handler on each call; the controller argument is not read.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Either session may be null, and it is then skipped.
     */
    public final void disconnectAll() {
        if (remoteSession != null) {
            remoteSession.disconnect();
        }
        if (pairingSession != null) {
            pairingSession.disconnect();
        }
    }

    public final void sendAppLink(String appLink) {
        Thread thread = new Thread(new AppLinkTask(this, appLink, 0));
        thread.start();
    }

    public final void sendKey(Remotemessage.RemoteKeyCode keyCode, Remotemessage.RemoteDirection direction) {
        Thread thread = new Thread(new KeySendTask(this, keyCode, direction));
        thread.start();
    }

    public final void sendVoiceData(byte[] voiceData) {
        Thread thread = new Thread(new VoiceDataTask(6, this, voiceData));
        thread.start();
    }


}
