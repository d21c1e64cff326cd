/*
 * Checks two pairing rules, one against a StandInTv on the loopback address and one against
 * in-memory streams. pair runs one real PairingSession on a background thread and answers its
 * secret request with a PIN derived from the TV's. It hands the first outcome back through a
 * blocking queue. The frame test feeds length-prefixed PairingMessages to PairingPacketParser
 * three bytes at a time, so length prefixes and bodies arrive split across reads.
 */
package com.ixsavo.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.frames.DiscoveryState;

import com.google.protobuf.ByteString;
import com.ixsavo.pairing.Pairingmessage.PairingMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.tv.StandInTv;

/** Issue 4's rules: the PIN check before the secret is sent, and the frame reader on frames split across reads. */
@RunWith(RobolectricTestRunner.class)
public class TvRulesTest {

    /** Pairs once, answering the PIN request with typed(the TV's PIN); returns the outcome callback's name. */
    private static String pair(StandInTv tv, UnaryOperator<String> typed) throws Exception {
        // Receives the name of every listener callback except the secret request and session
        // creation, or the text of an exception thrown by pair.
        BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
        // A one-element array lets the handler reach the session that the proxy is being passed to
        // while it is still being constructed.
        PairingSession[] session = new PairingSession[1];
        // The dynamic proxy implements every PairingListener method with this one handler, which
        // always returns null.
        session[0] = new PairingSession((PairingListener) Proxy.newProxyInstance(PairingListener.class.getClassLoader(),
                new Class<?>[]{PairingListener.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("onSecretRequested")) {
                        // The secret request is answered straight away with typed applied to the
                        // TV's current PIN.
                        session[0].provideSecret(typed.apply(tv.pin()));
                    } else if (!name.equals("onSessionCreated")) {
                        outcomes.add(name);
                    }
                    return null;
                }));
        new Thread(() -> {
            try {
                session[0].pair(InetAddress.getLoopbackAddress().getHostAddress(), StandInTv.PAIRING_PORT);
            } catch (Exception e) {
                outcomes.add(e.toString());
            }
        }).start();
        // Waits up to 20 seconds. On a timeout it returns null, which then fails the assertEquals
        // in the test.
        return outcomes.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void onlyAPinWhoseFirstByteMatchesTheHashPairs() throws Exception {
        // DiscoveryState gets a files directory and an app name before any session is made.
        DiscoveryState.getInstance().filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        DiscoveryState.getInstance().appName = "test";
        StandInTv tv = new StandInTv();
        try {
            // XOR with 0x80 flips the top bit of the first byte, so a PIN starting 3A is sent
            // starting BA and must fail. A PIN cut to its first five characters fails too.
            assertEquals("onParingError", pair(tv, pin -> String.format("%02X", Integer.parseInt(pin.substring(0, 2), 16) ^ 0x80) + pin.substring(2)));
            assertEquals("onParingError", pair(tv, pin -> pin.substring(0, 5)));
            // The right PIN in lower case with spaces around it must still pair.
            assertEquals("onPaired", pair(tv, pin -> " " + pin.toLowerCase() + " "));
        } finally {
            tv.stop();
        }
    }

    private static PairingMessage message(PairingMessage.Status status, int secretBytes) {
        // The secret holds secretBytes zero bytes, which sets how long the encoded frame is.
        return PairingMessage.newBuilder().setProtocolVersion(2).setStatus(status)
                .setPairingSecret(Pairingmessage.PairingSecret.newBuilder().setSecret(ByteString.copyFrom(new byte[secretBytes])))
                .build();
    }

    /** Hands out at most three bytes per read, as a slow network does. */
    private static InputStream trickle(byte[] bytes) {
        return new ByteArrayInputStream(bytes) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void framesSplitAcrossReadsAreJoinedAndOnlyOkOnesQueued() throws Exception {
        // A 200-byte secret pushes the message past 127 bytes, so its length prefix is a two-byte
        // varint. Even the prefix can then be split across three-byte reads.
        PairingMessage big = message(PairingMessage.Status.STATUS_OK, 200);
        PairingMessage small = message(PairingMessage.Status.STATUS_OK, 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        big.writeDelimitedTo(out);
        // This BAD_SECRET frame sits between the two OK frames and must not reach the queue.
        message(PairingMessage.Status.STATUS_BAD_SECRET, 32).writeDelimitedTo(out);
        small.writeDelimitedTo(out);
        PairingPacketParser parser = new PairingPacketParser(trickle(out.toByteArray()), new LinkedBlockingQueue<>());
        // run reads to the end of the stream, after which the queue must hold big then small and
        // nothing else.
        parser.run();
        assertEquals(List.of(big, small), new ArrayList<>(parser.messageQueue));

        // Cutting at 100 bytes ends the stream inside the first, longer frame, so readFrames must
        // throw EOFException instead of yielding a partial message.
        byte[] cut = Arrays.copyOf(out.toByteArray(), 100);
        assertThrows(EOFException.class, () -> new PairingPacketParser(trickle(cut), new LinkedBlockingQueue<>()).readFrames());
    }
}
