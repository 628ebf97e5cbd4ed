/*
 * Forwards hardware media button presses to the app's media session. A MEDIA_BUTTON intent
 * carrying a KeyEvent extra is dispatched through the controller of App.mediaSession. Other
 * intents, and any intent that arrives while no session is set, are ignored.
 */
package pt.rtp.palco.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import pt.rtp.palco.App;

public class MediaReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        MediaSessionCompat mediaSessionCompat = App.mediaSession;

        if (mediaSessionCompat != null
                && intent != null
                && "android.intent.action.MEDIA_BUTTON".equals(intent.getAction())
                && intent.hasExtra("android.intent.extra.KEY_EVENT"))
        {
            KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");

            MediaControllerCompat controller = mediaSessionCompat.getController();
            // The key can be present with a null value; that case throws instead of being ignored.
            if (keyEvent == null) {
                throw new IllegalArgumentException("KeyEvent may not be null");
            } else {
                controller.dispatchMediaButtonEvent(keyEvent);
            }
        }
    }
}
