/*
 * Finishes the text of a StringBuilder that the caller owns; the builder itself is changed, not
 * copied.
 */
package support;

public final class Strings {
    /** Appends s and end to the builder and returns the text. */
    public static String finish(StringBuilder sb, String s, String end) {
        sb.append(s);
        sb.append(end);
        return sb.toString();
    }
}
