/*
 * Sends one key event, a key code with its press direction, on the worker thread that
 * RemoteController.sendKey starts. Without a remote session nothing is sent. If a listener is
 * registered, DeferredTask mode 0 then reports onError on the main thread.
 */
package app.frames;

import com.ixsavo.remote.RemoteSession;
import com.ixsavo.remote.Remotemessage;

public final class KeySendTask implements Runnable {
    public final RemoteController controller;
    public final Remotemessage.RemoteKeyCode keyCode;
    public final Remotemessage.RemoteDirection direction;

    public KeySendTask(RemoteController controller, Remotemessage.RemoteKeyCode keyCode, Remotemessage.RemoteDirection direction) {
        this.controller = controller;
        this.keyCode = keyCode;
        this.direction = direction;
    }

    @Override
    public final void run() {
        RemoteSession remoteSession = controller.remoteSession;
        if (remoteSession != null) {
            remoteSession.sendCommand(this.keyCode, this.direction);
            return;
        }
        if (controller.listener != null) {
            RemoteController.postToMainThread(controller, new DeferredTask(this, 0));
        }
    }
}
