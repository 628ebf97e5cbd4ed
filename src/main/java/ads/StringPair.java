/*
 * Immutable holder of two strings. The no-argument constructor fills both fields from fixed
 * decoded defaults.
 */
package ads;

import strings.StringDecoder;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair() {
        first = StringDecoder.decode(982524365737277716L);
        second = StringDecoder.decode(982524361442310420L);
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
