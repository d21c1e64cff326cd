/*
 * Turns a pairing event into one RemoteListener call, found through the owner's payload, which
 * must be a TvConnector or the cast fails. Modes map as 0 onSessionCreated, 1 onSecretRequested, 2
 * onError, 3 onSecretAccepted, 4 onPaired, and any other value onConnectionError. With no listener
 * registered, the event is dropped.
 */
package app.frames;

import handlers.ErrorHandler;

public final class PairingEventNotifier implements Runnable {
    public final int mode;
    public final ErrorHandler owner;

    public PairingEventNotifier(int mode, ErrorHandler errorHandler) {
        this.mode = mode;
        this.owner = errorHandler;
    }

    /**
     * Error events are fixed to mode 2, and the error text is not kept.
     */
    public PairingEventNotifier(ErrorHandler errorHandler, String error) {
        this.mode = 2;
        this.owner = errorHandler;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The listener is read at run time, so a listener set or cleared after the
                // notifier was created is the one that counts.
                RemoteListener listener = ((TvConnector) this.owner.payload).controller.listener;
                if (listener != null) {
                    listener.onSessionCreated();
                    break;
                }
                break;
            case 1:
                RemoteListener listener2 = ((TvConnector) this.owner.payload).controller.listener;
                if (listener2 != null) {
                    listener2.onSecretRequested();
                    break;
                }
                break;
            case 2:
                RemoteListener listener3 = ((TvConnector) this.owner.payload).controller.listener;
                if (listener3 != null) {
                    listener3.onError();
                    break;
                }
                break;
            case 3:
                RemoteListener listener4 = ((TvConnector) this.owner.payload).controller.listener;
                if (listener4 != null) {
                    listener4.onSecretAccepted();
                    break;
                }
                break;
            case 4:
                RemoteListener listener5 = ((TvConnector) this.owner.payload).controller.listener;
                if (listener5 != null) {
                    listener5.onPaired();
                    break;
                }
                break;
            default:
                RemoteListener listener6 = ((TvConnector) this.owner.payload).controller.listener;
                if (listener6 != null) {
                    listener6.onConnectionError();
                    break;
                }
                break;
        }
    }
}
