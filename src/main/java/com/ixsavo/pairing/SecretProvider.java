/*
 * Package-private, so only classes in com.ixsavo.pairing can implement or reference it.
 */
package com.ixsavo.pairing;

interface SecretProvider {

    void requestSecret(PairingSession session);

}
