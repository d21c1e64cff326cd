package json;

public final class JsonWriterBase {
    /** JSON escapes for the characters below U+0080 that need one; null where none is needed. */
    public static final String[] replacementChars = new String[128];

    static {
        for (int i = 0; i < 32; i++) {
            replacementChars[i] = String.format("\\u%04x", i);
        }
        replacementChars['"'] = "\\\"";
        replacementChars['\\'] = "\\\\";
        replacementChars['\t'] = "\\t";
        replacementChars['\b'] = "\\b";
        replacementChars['\n'] = "\\n";
        replacementChars['\r'] = "\\r";
        replacementChars['\f'] = "\\f";
    }
}
