/*
 * Supplies the Cast framework's configuration. The receiver application id comes from
 * StringDecoder, and both the media notification and the expanded controller open
 * ExpandedControlsActivity. WebImagePicker chooses the artwork for each item, and no extra session
 * providers are added.
 */
package pt.rtp.palco.utils;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import strings.StringDecoder;

import java.util.List;

/* Provides Cast Options that include an App ID and CastMediaOptions */
public class CastOptionsProvider implements OptionsProvider {

    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new WebImagePicker(0))
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(StringDecoder.decode(982508195185408276L))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // A null list means the framework gets no session providers beyond the default Cast
        // session.
        return null;
    }

    /* Picks the second image for type 4 hints when several are available, otherwise the first */
    public static final class WebImagePicker extends ImagePicker {
        /**
         * The int argument is not stored, so every instance behaves the same.
         */
        public WebImagePicker(int i) {
        }

        @Override
        public final WebImage onPickImage(MediaMetadata metadata, ImageHints hints) {
            if (metadata != null && metadata.hasImages()) {
                List<WebImage> images = metadata.getImages();
                // A single image is returned before the hint check, so get(1) is reached only when
                // at least two images exist; for example, two images with hint type 4 give the
                // second one.
                if (images.size() == 1) {
                    return images.get(0);
                }
                if (hints.getType() == 4) {
                    return images.get(1);
                }
                return images.get(0);
            }
            return null;
        }
    }
}
