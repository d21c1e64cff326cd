/*
 * Receives RemoteSession events and re-posts each one to the main thread as a
 * SessionEventNotifier. Connected maps to mode 0, disconnected to 1, connection error to 2, error
 * to 3 through the string constructor, voice recognition stopped to 4, and voice sending error to
 * 5. Every post goes to the main looper, whatever controller is passed.
 */
package app.frames;

import com.ixsavo.remote.RemoteSession;

public final class RemoteSessionCallback implements RemoteSession.RemoteSessionListener {
    public final TvConnector controller;

    public RemoteSessionCallback(TvConnector connector) {
        this.controller = connector;
    }

    @Override
    public final void onConnected() {
        TvConnector connector = this.controller;
        RemoteController.postToMainThread(connector.controller, new SessionEventNotifier(this, 0));
    }

    @Override
    public final void onConnectionError() {
        TvConnector connector = this.controller;
        RemoteController.postToMainThread(connector.controller, new SessionEventNotifier(this, 2));
    }

    @Override
    public final void onDisconnected() {
        TvConnector connector = this.controller;
        RemoteController.postToMainThread(connector.controller, new SessionEventNotifier(this, 1));
    }

    @Override
    public final void onError(String message) {
        TvConnector connector = this.controller;
        RemoteController.postToMainThread(connector.controller, new SessionEventNotifier(this, message));
    }

    @Override
    public final void onSendingVoiceError() {
        TvConnector connector = this.controller;
        RemoteController.postToMainThread(connector.controller, new SessionEventNotifier(this, 5));
    }

    @Override
    public final void onSslError() {
    }

    @Override
    public final void onVoiceRecognitionStopped() {
        TvConnector connector = this.controller;
        RemoteController.postToMainThread(connector.controller, new SessionEventNotifier(this, 4));
    }
}
