/*
 * Turns each framed byte buffer from FrameReader into a pairing protobuf message and hands it to a
 * queue shared with the consumer.
 */
package com.ixsavo.pairing;

import com.google.protobuf.InvalidProtocolBufferException;

import com.ixsavo.remote.FrameReader;

import java.io.InputStream;
import java.util.concurrent.BlockingQueue;

public class PairingPacketParser extends FrameReader {

    public final BlockingQueue<Pairingmessage.PairingMessage> messageQueue;

    public PairingPacketParser(InputStream inputStream, BlockingQueue<Pairingmessage.PairingMessage> messageQueue) {
        super(inputStream);
        this.messageQueue = messageQueue;
    }

    @Override
    public void messageBufferReceived(byte[] byteArray) {
        try {
            Pairingmessage.PairingMessage pairingMessage = Pairingmessage.PairingMessage.parseFrom(byteArray);
            // Only messages with an OK status are queued
            if (pairingMessage.getStatus() == Pairingmessage.PairingMessage.Status.STATUS_OK) {
                // put blocks the reading thread until the queue has room.
                messageQueue.put(pairingMessage);
            }
        } catch (InvalidProtocolBufferException | InterruptedException e) {
            // A malformed frame or an interrupt while waiting on the queue is rethrown unchecked,
            // ending the read on that thread.
            throw new RuntimeException(e);
        }
    }
}
