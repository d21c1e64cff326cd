/*
 * Stand-in for an Android TV, for tests only: not a TV and not any vendor's code. It answers the
 * pairing exchange on 6467 with a PIN it prints and hands out through pin(), accepts remote
 * connections on 6466 and records the keys, app links and voice it receives.
 */
package stubs.tv;

import com.google.protobuf.ByteString;
import com.ixsavo.pairing.PairingSession;
import com.ixsavo.pairing.Pairingmessage;
import com.ixsavo.remote.Remotemessage;

import org.bouncycastle.operator.OperatorCreationException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import app.util.GeneralUtilsKt;

public final class StandInTv {
    public static final int PAIRING_PORT = 6467;
    public static final int REMOTE_PORT = 6466;
    private static final int TIMEOUT_MS = 30000;
    private static final char[] PASSWORD = "stand-in".toCharArray();

    public final List<Remotemessage.RemoteKeyInject> keys = new CopyOnWriteArrayList<>();
    public final List<String> appLinks = new CopyOnWriteArrayList<>();
    public final AtomicInteger voiceBegins = new AtomicInteger();
    public final AtomicLong voiceBytes = new AtomicLong();
    public final AtomicInteger voiceEnds = new AtomicInteger();
    /** Remote connections accepted so far (an app link makes the app reconnect). */
    public final AtomicInteger remoteConnections = new AtomicInteger();
    /** Set once a client answered remote_configure. */
    public volatile boolean configured;

    private final SecureRandom random = new SecureRandom();
    private final List<SSLSocket> open = new CopyOnWriteArrayList<>();
    private final X509Certificate certificate;
    private final SSLServerSocket pairingServer;
    private final SSLServerSocket remoteServer;
    private volatile String pin;
    private volatile SSLSocket remote;

    public StandInTv() throws GeneralSecurityException, IOException, OperatorCreationException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        certificate = GeneralUtilsKt.createSelfSignedCertificate(keyPair);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, PASSWORD);
        keyStore.setKeyEntry("tv", keyPair.getPrivate(), PASSWORD, new Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), PairingSession.TRUST_ALL, null);
        pairingServer = listen(context, PAIRING_PORT);
        remoteServer = listen(context, REMOTE_PORT);
        accept(pairingServer, true);
        accept(remoteServer, false);
    }

    /** The PIN of the pairing in progress; null before the configuration step. */
    public String pin() {
        return pin;
    }

    /** The TV ends voice input (remote_voice_end) on the latest remote connection. */
    public synchronized void sendVoiceEnd() throws IOException {
        send(remote, Remotemessage.RemoteMessage.newBuilder()
                .setRemoteVoiceEnd(Remotemessage.RemoteVoiceEnd.getDefaultInstance()).build());
    }

    /** Connections open now, pairing and remote (a client closing its side ends one). */
    public int connections() {
        return open.size();
    }

    /** Closes every remote connection, as a TV going away. */
    public void drop() {
        for (SSLSocket socket : open) {
            if (socket.getLocalPort() == REMOTE_PORT) {
                close(socket);
            }
        }
    }

    public void stop() {
        close(pairingServer);
        close(remoteServer);
        for (SSLSocket socket : open) {
            close(socket);
        }
    }

    private static SSLServerSocket listen(SSLContext context, int port) throws IOException {
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        // The servers bind only to the loopback address, so only clients on the same machine can
        // reach them, unlike a real Android TV, which accepts pairing and remote connections from
        // other devices on its network.
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        // The client's certificate feeds the pairing secret.
        server.setNeedClientAuth(true);
        return server;
    }

    private void accept(SSLServerSocket server, boolean pairing) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    SSLSocket socket = (SSLSocket) server.accept();
                    open.add(socket);
                    Thread connection = new Thread(() -> serve(socket, pairing));
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(SSLSocket socket, boolean pairing) {
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.startHandshake();
            if (pairing) {
                pair(socket);
            } else {
                remote(socket);
            }
        } catch (IOException | GeneralSecurityException e) {
            e.getMessage();
        } finally {
            open.remove(socket);
            close(socket);
        }
    }

    private void pair(SSLSocket socket) throws IOException, GeneralSecurityException {
        InputStream in = socket.getInputStream();
        byte[] hash = null;
        Pairingmessage.PairingMessage message;
        while ((message = Pairingmessage.PairingMessage.parseDelimitedFrom(in)) != null) {
            Pairingmessage.PairingMessage.Builder reply = Pairingmessage.PairingMessage.newBuilder()
                    .setProtocolVersion(2)
                    .setStatus(Pairingmessage.PairingMessage.Status.STATUS_OK);
            if (message.hasPairingRequest()) {
                reply.setPairingRequestAck(Pairingmessage.PairingRequestAck.newBuilder().setServerName("Stand-in TV"));
            } else if (message.hasPairingOption()) {
                reply.setPairingOption(Pairingmessage.PairingOption.newBuilder()
                        .addInputEncodings(Pairingmessage.PairingEncoding.newBuilder()
                                .setType(Pairingmessage.PairingEncoding.EncodingType.ENCODING_TYPE_HEXADECIMAL)
                                .setSymbolLength(6))
                        .setPreferredRole(Pairingmessage.RoleType.ROLE_TYPE_INPUT));
            } else if (message.hasPairingConfiguration()) {
                byte[] nonce = new byte[2];
                random.nextBytes(nonce);
                hash = hash(socket.getSession().getPeerCertificates()[0], nonce);
                pin = String.format("%02X%02X%02X", hash[0], nonce[0], nonce[1]);
                // The PIN goes to standard output and to pin(), where a real Android TV shows the
                // code on its screen for the user to type into the client.
                System.out.println("Stand-in TV PIN: " + pin);
                reply.setPairingConfigurationAck(Pairingmessage.PairingConfigurationAck.getDefaultInstance());
            } else if (message.hasPairingSecret() && hash != null
                    && Arrays.equals(hash, message.getPairingSecret().getSecret().toByteArray())) {
                reply.setPairingSecretAck(Pairingmessage.PairingSecretAck.newBuilder().setSecret(ByteString.copyFrom(hash)));
            } else {
                reply.setStatus(message.hasPairingSecret()
                        ? Pairingmessage.PairingMessage.Status.STATUS_BAD_SECRET
                        : Pairingmessage.PairingMessage.Status.STATUS_ERROR);
                reply.build().writeDelimitedTo(socket.getOutputStream());
                return;
            }
            reply.build().writeDelimitedTo(socket.getOutputStream());
        }
    }

    /** SHA-256 of client modulus, client exponent, own modulus, own exponent, nonce. */
    private byte[] hash(Certificate client, byte[] nonce) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (Certificate cert : new Certificate[]{client, certificate}) {
            RSAPublicKey key = (RSAPublicKey) cert.getPublicKey();
            digest.update(unsigned(key.getModulus()));
            digest.update(unsigned(key.getPublicExponent()));
        }
        return digest.digest(nonce);
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private void remote(SSLSocket socket) throws IOException {
        // Remote connections stay open until drop() or stop().
        socket.setSoTimeout(0);
        remoteConnections.incrementAndGet();
        remote = socket;
        send(socket, Remotemessage.RemoteMessage.newBuilder().setRemoteConfigure(Remotemessage.RemoteConfigure.newBuilder()
                .setCode1(622)
                .setDeviceInfo(Remotemessage.RemoteDeviceInfo.newBuilder().setModel("Stand-in TV").setVendor("stand-in"))).build());
        send(socket, Remotemessage.RemoteMessage.newBuilder()
                .setRemoteSetActive(Remotemessage.RemoteSetActive.getDefaultInstance()).build());
        InputStream in = socket.getInputStream();
        Remotemessage.RemoteMessage message;
        while ((message = Remotemessage.RemoteMessage.parseDelimitedFrom(in)) != null) {
            if (message.hasRemoteConfigure()) {
                configured = true;
            } else if (message.hasRemoteKeyInject()) {
                keys.add(message.getRemoteKeyInject());
            } else if (message.hasRemoteAppLinkLaunchRequest()) {
                appLinks.add(message.getRemoteAppLinkLaunchRequest().getAppLink());
            } else if (message.hasRemoteVoiceBegin()) {
                voiceBegins.incrementAndGet();
            } else if (message.hasRemoteVoicePayload()) {
                voiceBytes.addAndGet(message.getRemoteVoicePayload().getSamples().size());
            } else if (message.hasRemoteVoiceEnd()) {
                voiceEnds.incrementAndGet();
            }
        }
    }

    private static void send(SSLSocket socket, Remotemessage.RemoteMessage message) throws IOException {
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            message.writeDelimitedTo(out);
            out.flush();
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.getMessage();
        }
    }
}
