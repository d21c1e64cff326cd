/*
 * Marks the start (mode 0) or end (any other mode) of a voice command on the current remote
 * session. With no session the task does nothing and, unlike KeySendTask, reports no error to the
 * listener.
 */
package app.frames;

import com.ixsavo.remote.RemoteSession;

public final class VoiceCommandTask implements Runnable {
    public final int mode;
    public final RemoteController controller;

    public VoiceCommandTask(RemoteController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RemoteSession remoteSession = this.controller.remoteSession;
                if (remoteSession != null) {
                    remoteSession.sendRemoteVoiceBegin();
                    break;
                }
                break;
            default:
                RemoteSession remoteSession2 = this.controller.remoteSession;
                if (remoteSession2 != null) {
                    remoteSession2.sendRemoteVoiceEnd();
                    break;
                }
                break;
        }
    }
}
