package common;

public final class UnmatchedBranchException extends RuntimeException {
}
