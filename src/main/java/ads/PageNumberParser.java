/*
 * Reads a page number out of a URL string. classifyPageType maps a URL to a code from 0 to 3
 * according to which marker substring it contains, with the first match winning. It returns 4 when
 * none matches or the URL is empty. parsePageNumber takes such a code to choose the marker after
 * which digits are read. parseLeadingDigits converts those digits to an int.
 */
package ads;

import strings.StringDecoder;

public final class PageNumberParser {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        StringDecoder.decode(982506859450579220L);
        StringDecoder.decode(982506842270710036L);
        StringDecoder.decode(982506816500906260L);
        StringDecoder.decode(982506795026069780L);
    }

    public static int parsePageNumber(int type, String url) {
        boolean hasDigit = false;
        int start = 0;
        // Any other type leaves start at 0, so digits are read from the beginning of the URL. An
        // absent marker gives indexOf -1, so start becomes the marker length minus one.
        if (type == 3) {
            start = url.indexOf(StringDecoder.decode(982506979709663508L)) + StringDecoder.decode(982506966824761620L).length();
        } else if (type == 2) {
            start = url.indexOf(StringDecoder.decode(982506953939859732L)) + StringDecoder.decode(982506932465023252L).length();
        } else if (type == 1 || type == 0) {
            start = url.indexOf(StringDecoder.decode(982506910990186772L)) + StringDecoder.decode(982506885220382996L).length();
        }
        // An empty URL, or a marker at the very end, falls through and returns 0.
        if (start < url.length()) {
            // Only parse when one of the first two characters after the marker is a digit
            String sub = url.substring(start, Math.min(start + 2, url.length()));
            int len = sub.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (Character.isDigit(sub.charAt(i))) {
                        hasDigit = true;
                        break;
                    }
                }
            }
            if (hasDigit) {
                StringBuilder digits = new StringBuilder();
                // Skips a non-digit only at start and stops at the first non-digit after that.
                // Text "x12y" after the marker yields "12", and "5-3" yields "5". The digit check
                // above guarantees the result is not empty.
                for (int i = start; i < url.length(); i++) {
                    char ch = url.charAt(i);
                    if (Character.isDigit(ch)) {
                        digits.append(ch);
                    } else if (i != start) {
                        break;
                    }
                }
                return parseLeadingDigits(digits.toString());
            }
        }
        return 0;
    }

    public static int classifyPageType(String url) {
        if (url.length() > 0) {
            String lower = url.toLowerCase();
            if (lower.contains(StringDecoder.decode(982507082788878612L))) {
                return 3;
            }
            if (lower.contains(StringDecoder.decode(982507069903976724L))) {
                return 2;
            }
            if (lower.contains(StringDecoder.decode(982507048429140244L))) {
                if (lower.substring(0, lower.indexOf(StringDecoder.decode(982507022659336468L))).contains(StringDecoder.decode(982506996889532692L))) {
                    return 0;
                }
                return 1;
            }
        }
        return 4;
    }

    public static int parseLeadingDigits(String digits) {
        // Keeping at most nine digits keeps the value below Integer.MAX_VALUE, so parseInt cannot
        // overflow. For example, "12345678901" becomes 123456789.
        if (digits.length() > 9) {
            digits = digits.substring(0, 9);
        }
        return Integer.parseInt(digits);
    }
}
