package strings;

/**
 * Stand-in for the app's hidden-string decoder, which is not part of these sources.
 * It decodes nothing and holds no plain text: each id becomes an opaque token, "#" followed by
 * the id's last eight digits, the same token for the same id. The token is shaped so that the
 * ordinary uses of a string still run (file name, JSON or preference key, date pattern, colour).
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long id) {
        // Math.abs drops the sign; for Long.MIN_VALUE it stays negative, but the minus is not
        // among the last eight characters.
        String digits = Long.toString(Math.abs(id));
        // Ids under eight digits are kept whole: 42 gives "#42", while 123456789 gives
        // "#23456789".
        return "#" + digits.substring(Math.max(0, digits.length() - 8));
    }

    /** The same decoder under the short name some callers use. */
    public static String a(long id) {
        return decode(id);
    }
}
