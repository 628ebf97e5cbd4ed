package util;

import android.os.Bundle;

import strings.StringDecoder;

/**
 * Puts the two string extras and the boolean extra that the episode and programme screens are
 * started with; each key is given as the id of its hidden string.
 */
public final class BundleHelper {

    private BundleHelper() {
    }

    /**
     * Keys are decoded in order. If two ids give the same key, the later put replaces the earlier
     * one, the boolean included.
     */
    public static void putExtras(long key1, Bundle bundle, String value1, long key2, String value2, long key3, boolean value3) {
        bundle.putString(StringDecoder.decode(key1), value1);
        bundle.putString(StringDecoder.decode(key2), value2);
        bundle.putBoolean(StringDecoder.decode(key3), value3);
    }
}
