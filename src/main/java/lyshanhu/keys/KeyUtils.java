package lyshanhu.keys;

import java.util.Locale;

public final class KeyUtils {
    /**
     * The record key of an ad (its package name, or its title when it has none): trimmed and lower-cased, "" for null.
     */
    public static String toKey(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
