/*
 * Callbacks the controller's owner implements to receive connection, pairing, voice and error
 * events from this package's tasks.
 */
package app.frames;

public interface RemoteListener {
    void onConnected();

    void onDisconnected();

    void onConnectionError();

    void onError();

    void onSessionCreated();

    void onSecretRequested();

    void onSecretAccepted();

    void onPaired();

    void onVoiceRecognitionStopped();

    void onSendingVoiceError();
}
