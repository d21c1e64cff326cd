package channels;

public final class ConflatedChannel extends BufferChannel {
    public final int onBufferOverflow;

    public ConflatedChannel(int capacity, int onBufferOverflow) {
        super(capacity);
        this.onBufferOverflow = onBufferOverflow;
    }
}
