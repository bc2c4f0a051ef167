/*
 * Starts a StringBuilder that already holds the given text; a null string appends "null".
 */
package lyshanhu.text;

public final class StringBuilderUtils {
    public static StringBuilder create(String start) {
        return new StringBuilder().append(start);
    }
}
