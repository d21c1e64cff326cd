package utils;

public final class SharedState {
}
