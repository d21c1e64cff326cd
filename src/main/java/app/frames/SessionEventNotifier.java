/*
 * Delivers one remote-session event to the RemoteListener on the thread that runs it, reached
 * through the callback, then the TvConnector, then the RemoteController. Modes match
 * RemoteSessionCallback: 0 onConnected, 1 onDisconnected, 2 onConnectionError, 3 onError, 4
 * onVoiceRecognitionStopped, and any other value is a voice sending error. The listener is read
 * when the task runs, and a null listener drops the event.
 */
package app.frames;

public final class SessionEventNotifier implements Runnable {
    public final int mode;
    public final RemoteSessionCallback callback;

    /**
     * Used for every event except errors; the mode is an index into the listener calls listed
     * above.
     */
    public SessionEventNotifier(RemoteSessionCallback remoteSessionCallback, int mode) {
        this.mode = mode;
        this.callback = remoteSessionCallback;
    }

    // Error events always use mode 3; the message is not forwarded.
    public SessionEventNotifier(RemoteSessionCallback remoteSessionCallback, String errorMessage) {
        this.mode = 3;
        this.callback = remoteSessionCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RemoteSessionCallback remoteSessionCallback = this.callback;
        switch (mode) {
            case 0:
                RemoteListener remoteListener = remoteSessionCallback.controller.controller.listener;
                if (remoteListener != null) {
                    remoteListener.onConnected();
                    break;
                }
                break;
            case 1:
                RemoteListener remoteListener2 = remoteSessionCallback.controller.controller.listener;
                if (remoteListener2 != null) {
                    remoteListener2.onDisconnected();
                    break;
                }
                break;
            case 2:
                RemoteListener remoteListener3 = remoteSessionCallback.controller.controller.listener;
                if (remoteListener3 != null) {
                    remoteListener3.onConnectionError();
                    break;
                }
                break;
            case 3:
                RemoteListener remoteListener4 = remoteSessionCallback.controller.controller.listener;
                if (remoteListener4 != null) {
                    remoteListener4.onError();
                    break;
                }
                break;
            case 4:
                RemoteListener remoteListener5 = remoteSessionCallback.controller.controller.listener;
                if (remoteListener5 != null) {
                    remoteListener5.onVoiceRecognitionStopped();
                    break;
                }
                break;
            // A voice sending error gives two listener calls in this order: onDisconnected, then
            // onSendingVoiceError.
            default:
                TvConnector tvConnector = remoteSessionCallback.controller;
                RemoteListener remoteListener6 = tvConnector.controller.listener;
                if (remoteListener6 != null) {
                    remoteListener6.onDisconnected();
                    tvConnector.controller.listener.onSendingVoiceError();
                    break;
                }
                break;
        }
    }
}
