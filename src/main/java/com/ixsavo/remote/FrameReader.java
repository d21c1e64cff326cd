package com.ixsavo.remote;

import com.google.protobuf.CodedInputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The reading thread of a session: splits the stream into frames, each a varint32 length followed
 * by that many bytes, and hands every whole frame to messageBufferReceived.
 */
public abstract class FrameReader extends Thread {
    public final InputStream inputStream;

    public FrameReader(InputStream inputStream) {
        this.inputStream = inputStream;
        setDaemon(true);
    }

    public abstract void messageBufferReceived(byte[] buffer);

    /**
     * Ends quietly once the stream closes or fails.
     */
    @Override
    public void run() {
        try {
            readFrames();
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /**
     * Returns at the end of the stream; a frame cut short throws EOFException.
     */
    public final void readFrames() throws IOException {
        int firstByte;
        while ((firstByte = inputStream.read()) != -1) {
            byte[] buffer = new byte[CodedInputStream.readRawVarint32(firstByte, inputStream)];
            int offset = 0;
            while (offset < buffer.length) {
                int count = inputStream.read(buffer, offset, buffer.length - offset);
                if (count < 0) {
                    throw new EOFException();
                }
                offset += count;
            }
            messageBufferReceived(buffer);
        }
    }
}
