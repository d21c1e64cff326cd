/*
 * isBlank is true when the text holds only characters up to U+0020, or nothing; a null argument
 * throws NullPointerException.
 */
package text;

public final class StringChecks {
    public static boolean isBlank(String text) {
        return text.trim().isEmpty();
    }
}
