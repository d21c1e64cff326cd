package ranges;

public final class IntSpan {
    public static final IntSpan empty = new IntSpan(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}
