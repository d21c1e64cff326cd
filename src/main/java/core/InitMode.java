package core;

public enum InitMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
