/*
 * Each of the ten RemoteListener methods overridden here has an empty body. The class holds no
 * state, so any number of instances behave alike.
 */
package callbacks;

import app.frames.RemoteListener;

/**
 * Listener set while MainActivity is paused: every callback is dropped.
 */
public final class DetachedListener implements RemoteListener {
    /**
     * kind is neither stored nor read.
     */
    public DetachedListener(int kind) {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onConnectionError() {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onSessionCreated() {
    }

    @Override
    public final void onSecretRequested() {
    }

    @Override
    public final void onSecretAccepted() {
    }

    @Override
    public final void onPaired() {
    }

    @Override
    public final void onVoiceRecognitionStopped() {
    }

    @Override
    public final void onSendingVoiceError() {
    }
}
