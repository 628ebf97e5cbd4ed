/*
 * Mutable snapshot of a player: title, position, duration, playing flag and volume, with numbers
 * starting at zero.
 */
package ads;

import strings.StringDecoder;

public final class PlaybackState {
    public String title = StringDecoder.decode(982512588936952084L);
    public int position = 0;
    public int duration = 0;
    public boolean playing = false;
    public int volume = 0;
}
