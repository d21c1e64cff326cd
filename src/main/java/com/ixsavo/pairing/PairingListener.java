/*
 * Callbacks a pairing flow uses to report log text, errors, secret requests, role changes, session
 * start and end, and successful pairing.
 */
package com.ixsavo.pairing;

public interface PairingListener {

    void onError(String message);

    void onLog(String message);

    void onConnectionError();

    void onParingError();

    void onSecretRequested();

    void onPerformOutputDeviceRole(byte[] certificate);

    void onPerformInputDeviceRole();

    void onSessionCreated();

    void onSessionEnded();

    void onPaired();
}
