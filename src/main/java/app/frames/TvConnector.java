/*
 * Opens the link to one TV on a worker thread. It creates a RemoteSession on port 6466 with a
 * RemoteSessionCallback and stores it on the controller. It then connects if the device is already
 * paired, or otherwise starts pairing on port 6467. A failure to start either is posted to the
 * main thread as ErrorNotifier mode 0 for connect or mode 1 for pairing.
 */
package app.frames;

import com.ixsavo.models.TvDevice;
import com.ixsavo.pairing.PairingSession;
import com.ixsavo.remote.RemoteSession;

import handlers.ErrorHandler;

public final class TvConnector implements Runnable {
    public final RemoteController controller;
    public final TvDevice device;

    public TvConnector(RemoteController controller, TvDevice device) {
        this.controller = controller;
        this.device = device;
    }

    @Override
    public final void run() {
        TvDevice tv = this.device;
        RemoteSession session = new RemoteSession(tv.getIpAddress(), 6466, new RemoteSessionCallback(this));
        // Replaces any earlier session on the controller before connecting, and does so for an
        // unpaired device too.
        controller.remoteSession = session;
        if (tv.isPaired()) {
            try {
                controller.remoteSession.connect();
            } catch (Exception e) {
                RemoteController.postToMainThread(controller, new ErrorNotifier(this, e, 0));
            }
        } else {
            // Unpaired devices get pairing only; the listener's onPaired then starts a new run
            // that connects.
            ErrorHandler errorHandler = new ErrorHandler(this, 8);
            PairingSession pairingSession = new PairingSession(errorHandler);
            controller.pairingSession = pairingSession;
            try {
                pairingSession.pair(tv.getIpAddress(), 6467);
            } catch (Exception e) {
                RemoteController.postToMainThread(controller, new ErrorNotifier(this, e, 1));
            }
        }
    }
}
