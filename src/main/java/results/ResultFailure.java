package results;

public final class ResultFailure {
    private ResultFailure() {
    }

    /** Wraps a failure so it can be stored as a result value. */
    public static Object of(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
