/*
 * Runs one remote-control action on a worker thread. Mode 0 sends an app link to the TV and then
 * reconnects; any other mode hands the stored string to the pairing session as the secret. In mode
 * 0, a missing remote session is reported through DeferredTask mode 1 on the main thread.
 */
package app.frames;

import com.ixsavo.models.TvDevice;
import com.ixsavo.remote.RemoteSession;

public final class AppLinkTask implements Runnable {
    public final int mode;
    public final RemoteController controller;
    public final String appLink;

    public AppLinkTask(RemoteController remoteController, String str, int mode) {
        this.mode = mode;
        this.controller = remoteController;
        this.appLink = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                RemoteController remoteController = this.controller;
                RemoteSession remoteSession = remoteController.remoteSession;
                if (remoteSession != null) {
                    remoteSession.sendAPPLink(this.appLink);
                    try {
                        // Blocks this worker thread for one second after sending and again after
                        // disconnecting, then starts a fresh TvConnector for the stored device.
                        Thread.sleep(1000L);
                        remoteController.disconnectAll();
                        Thread.sleep(1000L);
                        TvDevice tvDevice = remoteController.device;
                        if (remoteController.listener != null) {
                            new Thread(new TvConnector(remoteController, tvDevice)).start();
                        }
                    } catch (Exception e) {
                        // An interruption, or a failure while disconnecting or starting the
                        // reconnect thread, ends the task here, so no reconnect is started.
                        e.toString();
                    }
                } else if (remoteController.listener != null) {
                    RemoteController.postToMainThread(remoteController, new DeferredTask(this, 1));
                }
                break;
            default:
                this.controller.pairingSession.provideSecret(this.appLink);
                break;
        }
    }
}
