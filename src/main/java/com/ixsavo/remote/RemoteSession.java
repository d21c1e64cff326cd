/*
 * Connects to a paired TV and exchanges messages with it, each sent as a varint32 length followed
 * by the message bytes. connect opens a TLS socket with the pairing identity and publishes the
 * socket and output stream under the instance lock. It then starts a Reader thread, whose
 * FrameReader splits incoming frames, parses each as a RemoteMessage and answers configure,
 * set-active and ping messages on the same stream. All sends go through the synchronized send and
 * write nothing while the stream is unset. Once disconnect sets closing, failures no longer reach
 * the listener.
 */
package com.ixsavo.remote;

import com.google.protobuf.ByteString;
import com.ixsavo.pairing.PairingSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import app.frames.DiscoveryState;

/**
 * The remote-control connection to a paired TV: answers the TV's configure, set-active and ping
 * messages and sends keys, app links and voice. Sends do nothing before connect.
 */
public class RemoteSession {

    /**
     * Called on the session's threads.
     */
    public interface RemoteSessionListener {
        /**
         * Called after the Reader thread has been started.
         */
        void onConnected();

        /**
         * Called when connect cannot open the socket.
         */
        void onConnectionError();

        /**
         * Called when the reader reaches the end of the stream, or fails with a non-SSL I/O error.
         */
        void onDisconnected();

        /**
         * Called when a key or app-link send fails, with the exception's message.
         */
        void onError(String message);

        /**
         * Called when a voice begin, payload or end send fails.
         */
        void onSendingVoiceError();

        /**
         * Called when the reader fails with an SSLException.
         */
        void onSslError();

        /**
         * Called when the TV sends a voice end message.
         */
        void onVoiceRecognitionStopped();
    }

    /**
     * Sent twice: as code1 in the configure answer and as the active value in the set-active
     * answer.
     */
    private static final int CONFIGURE_CODE = 622;
    private static final String PACKAGE_NAME = "com.ixsavo";
    private static final String APP_VERSION = "1.0";

    private final String host;
    private final int port;
    private final RemoteSessionListener listener;
    /**
     * Volatile because disconnect reads it without taking the lock.
     */
    private volatile SSLSocket socket;
    /**
     * Guarded by the instance lock and null until connect succeeds; send checks it on every call.
     */
    private OutputStream out;
    /**
     * Set by disconnect and read on the caller, reader and sender threads; every listener call
     * made on a failure checks it first.
     */
    private volatile boolean closing;
    /**
     * Written by the reader thread when the TV begins voice, and read by the voice sends; it is 0
     * until then.
     */
    private volatile int voiceSessionId;

    public RemoteSession(String host, int port, RemoteSessionListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    /**
     * Blocks the caller while the socket opens. An IOException from opening is reported and
     * swallowed, but a GeneralSecurityException propagates to the caller.
     */
    public void connect() throws GeneralSecurityException, IOException {
        SSLSocket sslSocket;
        try {
            sslSocket = PairingSession.open(PairingSession.identity(), host, port);
        } catch (IOException e) {
            if (!closing) {
                listener.onConnectionError();
            }
            return;
        }
        // Publishing under the lock lets the synchronized sends on other threads see out, which is
        // not volatile.
        synchronized (this) {
            socket = sslSocket;
            out = sslSocket.getOutputStream();
        }
        // connect writes socket before reading closing, and disconnect sets closing before reading
        // socket. Between them, one side always closes a socket that opened during a disconnect.
        if (closing) {
            sslSocket.close();
            return;
        }
        // The reader starts before onConnected, so the TV's configure message can be answered as
        // soon as it arrives.
        new Reader(sslSocket.getInputStream()).start();
        listener.onConnected();
    }

    /**
     * Closes the connection quietly: no onDisconnected follows.
     */
    public void disconnect() {
        // Must come before the socket is read; see the matching order in connect.
        closing = true;
        SSLSocket sslSocket = socket;
        if (sslSocket != null) {
            try {
                // Closing makes the reader's blocking read fail, and the closing flag keeps that
                // failure from reaching the listener.
                sslSocket.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Sends one key event; a failure goes to onError rather than being thrown.
     */
    public synchronized void sendCommand(Remotemessage.RemoteKeyCode keyCode, Remotemessage.RemoteDirection direction) {
        try {
            send(Remotemessage.RemoteMessage.newBuilder().setRemoteKeyInject(Remotemessage.RemoteKeyInject.newBuilder()
                    .setKeyCode(keyCode)
                    .setDirection(direction)));
        } catch (IOException e) {
            failed(e);
        }
    }

    public synchronized void sendAPPLink(String appLink) {
        try {
            send(Remotemessage.RemoteMessage.newBuilder().setRemoteAppLinkLaunchRequest(Remotemessage.RemoteAppLinkLaunchRequest.newBuilder()
                    .setAppLink(appLink)));
        } catch (IOException e) {
            failed(e);
        }
    }

    /**
     * Voice sends report failure through onSendingVoiceError instead of onError.
     */
    public synchronized void sendRemoteVoiceBegin() {
        try {
            send(Remotemessage.RemoteMessage.newBuilder().setRemoteVoiceBegin(Remotemessage.RemoteVoiceBegin.newBuilder()));
        } catch (IOException e) {
            voiceFailed();
        }
    }

    /**
     * The samples are copied into a ByteString and tagged with the last session id the TV sent.
     */
    public synchronized void sendVoicePayload(byte[] samples) {
        try {
            send(Remotemessage.RemoteMessage.newBuilder().setRemoteVoicePayload(Remotemessage.RemoteVoicePayload.newBuilder()
                    .setSessionId(voiceSessionId)
                    .setSamples(ByteString.copyFrom(samples))));
        } catch (IOException e) {
            voiceFailed();
        }
    }

    public synchronized void sendRemoteVoiceEnd() {
        try {
            send(Remotemessage.RemoteMessage.newBuilder().setRemoteVoiceEnd(Remotemessage.RemoteVoiceEnd.newBuilder()
                    .setSessionId(voiceSessionId)));
        } catch (IOException e) {
            voiceFailed();
        }
    }

    /**
     * Synchronized so the reader's answers and the caller's sends never interleave bytes within
     * one frame; the lock is reentrant for the synchronized callers.
     */
    private synchronized void send(Remotemessage.RemoteMessage.Builder message) throws IOException {
        if (out == null) {
            return;
        }
        // writeDelimitedTo adds the varint32 length prefix, which is the framing FrameReader
        // expects.
        message.build().writeDelimitedTo(out);
        out.flush();
    }

    private void failed(IOException e) {
        if (!closing) {
            listener.onError(e.getMessage());
        }
    }

    private void voiceFailed() {
        if (!closing) {
            listener.onSendingVoiceError();
        }
    }

    /**
     * Runs on the reader thread and handles only the first matching case in this order; any other
     * message is ignored. A failed answer throws to messageBufferReceived.
     */
    private void received(Remotemessage.RemoteMessage message) throws IOException {
        if (message.hasRemoteConfigure()) {
            // The same application name fills both the model and the vendor fields.
            String appName = DiscoveryState.getInstance().appName;
            send(Remotemessage.RemoteMessage.newBuilder().setRemoteConfigure(Remotemessage.RemoteConfigure.newBuilder()
                    .setCode1(CONFIGURE_CODE)
                    .setDeviceInfo(Remotemessage.RemoteDeviceInfo.newBuilder()
                            .setModel(appName)
                            .setVendor(appName)
                            .setUnknown1(1)
                            .setUnknown2("1")
                            .setPackageName(PACKAGE_NAME)
                            .setAppVersion(APP_VERSION))));
        } else if (message.hasRemoteSetActive()) {
            send(Remotemessage.RemoteMessage.newBuilder().setRemoteSetActive(Remotemessage.RemoteSetActive.newBuilder()
                    .setActive(CONFIGURE_CODE)));
        } else if (message.hasRemotePingRequest()) {
            // Echoes the request's val1 back, so the TV can match the response to its ping.
            send(Remotemessage.RemoteMessage.newBuilder().setRemotePingResponse(Remotemessage.RemotePingResponse.newBuilder()
                    .setVal1(message.getRemotePingRequest().getVal1())));
        } else if (message.hasRemoteVoiceBegin()) {
            voiceSessionId = message.getRemoteVoiceBegin().getSessionId();
        } else if (message.hasRemoteVoiceEnd()) {
            listener.onVoiceRecognitionStopped();
        }
    }

    /**
     * Reads the TV's messages until the connection ends; an end not asked for by disconnect() is
     * reported.
     */
    private final class Reader extends FrameReader {
        Reader(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public void run() {
            try {
                // A normal return means the stream ended cleanly, which is still reported as a
                // disconnect.
                readFrames();
                if (!closing) {
                    listener.onDisconnected();
                }
            } catch (SSLException e) {
                if (!closing) {
                    listener.onSslError();
                }
            } catch (IOException e) {
                if (!closing) {
                    listener.onDisconnected();
                }
            }
        }

        @Override
        public void messageBufferReceived(byte[] buffer) {
            try {
                // parseFrom throws an IOException subclass when the bytes are not a valid
                // RemoteMessage.
                received(Remotemessage.RemoteMessage.parseFrom(buffer));
            } catch (IOException e) {
                // A frame that does not parse is skipped; a failed answer shows up as a failed
                // read.
                e.getMessage();
            }
        }
    }
}
