/*
 * Mutable pair of strings whose constructor arguments replace the decoded defaults set at
 * construction.
 */
package ads;

import strings.StringDecoder;

public final class NamedValue {
    public String key = StringDecoder.decode(982491865719748884L);
    public String value;

    public NamedValue(String k, String v) {
        StringDecoder.decode(982491861424781588L);
        value = StringDecoder.decode(982491857129814292L);
        key = k;
        value = v;
    }
}
