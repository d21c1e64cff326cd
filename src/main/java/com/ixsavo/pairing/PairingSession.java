/*
 * Runs one pairing on the calling thread. identity loads or makes the key, open makes the TLS
 * socket, and exchange walks the message steps, taking replies that a PairingPacketParser thread
 * queues. The PIN crosses threads through secrets. disconnect may run on another thread: through
 * the volatile closed flag and socket it ends every wait, and each callback that follows a wait
 * checks closed first. Protocol failures reach the listener, while other exceptions propagate to
 * the caller.
 */
package com.ixsavo.pairing;

import com.google.protobuf.ByteString;

import org.bouncycastle.operator.OperatorCreationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.frames.DiscoveryState;
import app.util.GeneralUtilsKt;

/**
 * Pairs with a TV on its pairing port: TLS with the app's own certificate, the request, option and
 * configuration exchange, then the secret made from both certificates' keys and the PIN the TV
 * shows. pair blocks until the pairing ends; the listener hears how.
 */
public class PairingSession {
    /**
     * Bounds the connect, the handshake's reads and each reply wait in next.
     */
    public static final int TIMEOUT_MS = 10000;
    private static final String KEYSTORE_FILE = "androidtv.keystore";
    private static final String KEY_ALIAS = "androidtv";
    /**
     * Guards both the PKCS12 file and its key entry; open has to pass the same password to the
     * KeyManagerFactory.
     */
    private static final char[] KEYSTORE_PASSWORD = "androidtv".toCharArray();
    private static final String SERVICE_NAME = "androidtvremote";

    private final PairingListener listener;
    /**
     * Never cleared: a PIN offered before onSecretRequested waits here and is taken at once.
     */
    private final BlockingQueue<String> secrets = new LinkedBlockingQueue<>();
    private volatile SSLSocket socket;
    /**
     * Set only by disconnect and never reset, so a later pair on this instance connects and closes
     * without a callback.
     */
    private volatile boolean closed;

    public PairingSession(PairingListener listener) {
        this.listener = listener;
    }

    public void pair(String host, int port) throws GeneralSecurityException, IOException, InterruptedException {
        KeyStore identity = identity();
        SSLSocket sslSocket;
        try {
            sslSocket = open(identity, host, port);
        } catch (IOException e) {
            // After disconnect, a failed connect is silent.
            if (!closed) {
                listener.onConnectionError();
            }
            return;
        }
        // A disconnect before this point cannot close the socket; the closed check below then
        // skips the exchange.
        socket = sslSocket;
        try {
            if (!closed) {
                exchange(sslSocket, (X509Certificate) identity.getCertificate(KEY_ALIAS));
            }
        } catch (IOException e) {
            // A socket closed by disconnect() ends the pairing without a callback.
            if (!closed) {
                throw e;
            }
        } finally {
            sslSocket.close();
        }
    }

    /**
     * Hands the PIN typed by the user to the waiting pair().
     */
    public void provideSecret(String pin) {
        // A null PIN becomes empty, which fails the PIN check in exchange and gives onParingError.
        secrets.offer(pin == null ? "" : pin);
    }

    public void disconnect() {
        closed = true;
        // closed is set first, so the pair thread woken from secrets.take by this value returns
        // quietly instead of reporting a wrong PIN.
        secrets.offer("");
        SSLSocket sslSocket = socket;
        if (sslSocket != null) {
            try {
                // Blocked socket I/O then fails, and pair swallows that IOException because closed
                // is true.
                sslSocket.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    private void exchange(SSLSocket sslSocket, X509Certificate clientCertificate) throws IOException, GeneralSecurityException, InterruptedException {
        listener.onSessionCreated();
        // The parser runs as its own thread reading the socket; next polls its messageQueue.
        PairingPacketParser parser = new PairingPacketParser(sslSocket.getInputStream(), new LinkedBlockingQueue<>());
        parser.start();
        OutputStream out = sslSocket.getOutputStream();
        // The same hexadecimal six-symbol encoding is offered in the option and chosen in the
        // configuration.
        Pairingmessage.PairingEncoding encoding = Pairingmessage.PairingEncoding.newBuilder()
                .setType(Pairingmessage.PairingEncoding.EncodingType.ENCODING_TYPE_HEXADECIMAL)
                .setSymbolLength(6)
                .build();

        // Each step sends one message and needs a reply of the matching kind; a missing or
        // different reply ends the pairing through unexpected.
        send(out, message().setPairingRequest(Pairingmessage.PairingRequest.newBuilder()
                .setServiceName(SERVICE_NAME)
                .setClientName(DiscoveryState.getInstance().appName)));
        Pairingmessage.PairingMessage reply = next(parser);
        if (reply == null || !reply.hasPairingRequestAck()) {
            unexpected(reply);
            return;
        }
        send(out, message().setPairingOption(Pairingmessage.PairingOption.newBuilder()
                .addInputEncodings(encoding)
                .setPreferredRole(Pairingmessage.RoleType.ROLE_TYPE_INPUT)));
        reply = next(parser);
        if (reply == null || !reply.hasPairingOption()) {
            unexpected(reply);
            return;
        }
        send(out, message().setPairingConfiguration(Pairingmessage.PairingConfiguration.newBuilder()
                .setEncoding(encoding)
                .setClientRole(Pairingmessage.RoleType.ROLE_TYPE_INPUT)));
        reply = next(parser);
        if (reply == null || !reply.hasPairingConfigurationAck()) {
            unexpected(reply);
            return;
        }

        // Waits with no timeout for provideSecret or disconnect.
        listener.onSecretRequested();
        String pin = secrets.take().trim();
        if (closed) {
            return;
        }
        // secret stays null unless the PIN is six hex digits, and the test below checks null
        // first, so a short PIN never reaches substring(0, 2).
        byte[] secret = null;
        if (pin.matches("[0-9A-Fa-f]{6}")) {
            // For PIN A1B2C3 the nonce is the bytes B2 C3, and the hash's first byte must then
            // equal A1.
            secret = secret(clientCertificate, sslSocket.getSession().getPeerCertificates()[0], hexBytes(pin.substring(2)));
        }
        // The first byte of the hash is shown as the PIN's first two digits: a mismatch is a
        // mistyped PIN and is not sent.
        if (secret == null || secret[0] != hexBytes(pin.substring(0, 2))[0]) {
            listener.onParingError();
            return;
        }
        send(out, message().setPairingSecret(Pairingmessage.PairingSecret.newBuilder()
                .setSecret(ByteString.copyFrom(secret))));
        reply = next(parser);
        if (closed) {
            return;
        }
        // A timeout or a stopped reader counts as a pairing error.
        if (reply == null) {
            listener.onParingError();
        } else if (reply.hasPairingSecretAck()) {
            listener.onPaired();
        } else {
            unexpected(reply);
        }
    }

    /**
     * SHA-256 over the client's RSA modulus and exponent, the server's, then the PIN's last four
     * hex digits as bytes (the input role's secret).
     */
    private static byte[] secret(Certificate clientCertificate, Certificate serverCertificate, byte[] nonce) throws GeneralSecurityException {
        // A non-RSA key makes these casts throw ClassCastException out of pair.
        RSAPublicKey clientKey = (RSAPublicKey) clientCertificate.getPublicKey();
        RSAPublicKey serverKey = (RSAPublicKey) serverCertificate.getPublicKey();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The order is client modulus and exponent, server modulus and exponent, then the nonce;
        // another order gives another hash.
        digest.update(magnitude(clientKey.getModulus()));
        digest.update(magnitude(clientKey.getPublicExponent()));
        digest.update(magnitude(serverKey.getModulus()));
        digest.update(magnitude(serverKey.getPublicExponent()));
        digest.update(nonce);
        return digest.digest();
    }

    /**
     * Big-endian bytes without the sign byte.
     */
    private static byte[] magnitude(BigInteger value) {
        // toByteArray is two's complement: 255 gives 00 FF, trimmed to FF, while 65537 gives 01 00
        // 01 and is kept. A lone zero byte is kept too.
        byte[] bytes = value.toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static byte[] hexBytes(String hex) {
        // Two characters make each byte and an odd last character is ignored. B2C3 gives 0xB2
        // 0xC3, with the cast wrapping 178 to -78; non-hex text throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static Pairingmessage.PairingMessage.Builder message() {
        return Pairingmessage.PairingMessage.newBuilder()
                .setProtocolVersion(2)
                .setStatus(Pairingmessage.PairingMessage.Status.STATUS_OK);
    }

    private static void send(OutputStream out, Pairingmessage.PairingMessage.Builder message) throws IOException {
        // writeDelimitedTo puts a varint length before the message so the reader can frame it.
        message.build().writeDelimitedTo(out);
        out.flush();
    }

    /**
     * The next OK message, or null after the timeout or once the reader has stopped.
     */
    private Pairingmessage.PairingMessage next(PairingPacketParser parser) throws InterruptedException {
        // The deadline covers the whole wait; polling every 100 ms rechecks closed and the reader
        // that often.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!closed && System.currentTimeMillis() < end) {
            Pairingmessage.PairingMessage message = parser.messageQueue.poll(100, TimeUnit.MILLISECONDS);
            if (message != null) {
                return message;
            }
            // Once the reader has ended nothing more arrives, so one last poll takes anything it
            // queued before stopping instead of waiting out the deadline.
            if (!parser.isAlive()) {
                return parser.messageQueue.poll();
            }
        }
        return null;
    }

    private void unexpected(Pairingmessage.PairingMessage reply) {
        if (!closed) {
            listener.onError(reply == null ? "No answer from the TV" : "Unexpected pairing message: " + reply);
        }
    }

    /**
     * The app's RSA key and self-signed certificate, made once and kept in the files dir, so the
     * pairing and the remote port see the same certificate.
     */
    public static synchronized KeyStore identity() throws GeneralSecurityException, IOException {
        // synchronized, so concurrent first calls cannot each make a key and overwrite the file.
        File file = new File(DiscoveryState.getInstance().filesDir, KEYSTORE_FILE);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // A damaged file or a wrong password makes load throw IOException; no new key is made.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, KEYSTORE_PASSWORD);
            }
            return keyStore;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        Certificate certificate;
        try {
            certificate = GeneralUtilsKt.createSelfSignedCertificate(keyPair);
        } catch (OperatorCreationException e) {
            throw new GeneralSecurityException(e);
        }
        // A null stream initialises an empty keystore, which setKeyEntry needs.
        keyStore.load(null, KEYSTORE_PASSWORD);
        keyStore.setKeyEntry(KEY_ALIAS, keyPair.getPrivate(), KEYSTORE_PASSWORD, new Certificate[]{certificate});
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, KEYSTORE_PASSWORD);
        }
        return keyStore;
    }

    /** Accepts any certificate: a TV's certificate is self-signed. */
    public static final TrustManager[] TRUST_ALL = {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }};

    /**
     * A TLS connection showing the identity's certificate; the TV's certificate is self-signed, so
     * any is accepted. IOException means the TV could not be reached.
     */
    public static SSLSocket open(KeyStore identity, String host, int port) throws GeneralSecurityException, IOException {
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(identity, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagerFactory.getKeyManagers(), TRUST_ALL, null);
        SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket();
        try {
            sslSocket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            sslSocket.setSoTimeout(TIMEOUT_MS);
            sslSocket.startHandshake();
            // Only the handshake has a read timeout; 0 lets the parser's reads block, with waits
            // bounded by next.
            sslSocket.setSoTimeout(0);
            return sslSocket;
        } catch (IOException e) {
            // Closes the unfinished socket so a failed connect or handshake does not leak it.
            sslSocket.close();
            throw e;
        }
    }
}
