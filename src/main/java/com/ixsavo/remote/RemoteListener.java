/*
 * Callbacks through which a remote connection reports logs, connection changes, errors,
 * device-role changes, volume events and session end.
 */
package com.ixsavo.remote;

public interface RemoteListener {

    void onLog(String message);

    void onConnected();

    void onDisconnected();

    void onError(String message);

    void onPerformOutputDeviceRole(byte[] data);

    void onPerformInputDeviceRole();

    void onSessionEnded();

    void onVolume();

    void onVoiceRecognitionStopped();

    void sSLException();

}
