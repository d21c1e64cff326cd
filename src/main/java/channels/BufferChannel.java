package channels;

public class BufferChannel {
    public final int capacity;

    public BufferChannel(int capacity) {
        this.capacity = capacity;
    }
}
