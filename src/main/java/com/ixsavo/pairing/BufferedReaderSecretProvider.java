/*
 * A SecretProvider that needs no constructor arguments.
 */
package com.ixsavo.pairing;

public class BufferedReaderSecretProvider implements SecretProvider {

    public BufferedReaderSecretProvider() {

    }

    @Override
    public void requestSecret(PairingSession pairingSession) {

    }
}
