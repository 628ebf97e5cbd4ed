/*
 * Mutable holder of an enabled flag, off by default, and a title with a decoded default.
 */
package ads;

import strings.StringDecoder;

public final class PlaybackFlags {
    public boolean enabled = false;
    public String title = StringDecoder.decode(982524357147343124L);
}
