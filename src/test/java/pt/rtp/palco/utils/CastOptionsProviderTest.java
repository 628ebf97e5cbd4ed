/*
 * Checks the Cast options that the app gives the Cast framework. The first test finds the provider
 * class the way the framework does, through the manifest meta-data entry. It builds the provider
 * reflectively and checks the receiver id, the activity that the expanded controller and the
 * notification open, the image picker type, and the absence of extra session providers. The second
 * test calls WebImagePicker directly to check which image it picks for each image type and how
 * many images the metadata holds.
 */
package pt.rtp.palco.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.common.images.WebImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import strings.StringDecoder;

/** Cast options: what the Cast framework reads from the manifest's provider. */
@RunWith(RobolectricTestRunner.class)
public class CastOptionsProviderTest {

    @Test
    public void manifestProviderGivesReceiverAndExpandedControllerTargets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The framework finds the provider by this manifest entry and builds it by name.
        String name = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData
                .getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // Throws a reflective exception if the manifest names a missing class or one without a
        // usable no-argument constructor.
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();

        CastOptions options = provider.getCastOptions(app);

        // The receiver application id is compared with a decoded constant.
        assertEquals(StringDecoder.decode(982508195185408276L), options.getReceiverApplicationId());
        CastMediaOptions media = options.getCastMediaOptions();
        assertEquals(ExpandedControlsActivity.class.getName(), media.getExpandedControllerActivityClassName());
        // The expanded controller and the media notification's tap both open
        // ExpandedControlsActivity.
        assertEquals(ExpandedControlsActivity.class.getName(), media.getNotificationOptions().getTargetActivityClassName());
        assertTrue(media.getImagePicker() instanceof CastOptionsProvider.WebImagePicker);
        // Null means the provider adds no session providers beyond Cast's own.
        assertNull(provider.getAdditionalSessionProviders(app));
        // The target the notification and mini controller open is a declared activity.
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, ExpandedControlsActivity.class), 0));
    }

    @Test
    public void imagePicker_secondImageOnlyForExpandedBackgroundWithTwo() {
        ImagePicker picker = new CastOptionsProvider.WebImagePicker(0);
        WebImage first = new WebImage(Uri.parse("http://img.test/1.jpg"));
        WebImage second = new WebImage(Uri.parse("http://img.test/2.jpg"));
        // The two hints differ only in image type, and type is what the picker's choice depends
        // on.
        ImageHints background = new ImageHints(ImagePicker.IMAGE_TYPE_EXPANDED_CONTROLLER_BACKGROUND, 0, 0);
        ImageHints thumbnail = new ImageHints(ImagePicker.IMAGE_TYPE_NOTIFICATION_THUMBNAIL, 0, 0);

        MediaMetadata two = new MediaMetadata();
        two.addImage(first);
        two.addImage(second);
        // With two images, the expanded-controller background takes the second image and the
        // notification thumbnail takes the first.
        assertSame(second, picker.onPickImage(two, background));
        assertSame(first, picker.onPickImage(two, thumbnail));

        MediaMetadata one = new MediaMetadata();
        one.addImage(first);
        // With only one image, the background falls back to that first image.
        assertSame(first, picker.onPickImage(one, background));

        // Empty metadata and null metadata both give null rather than an exception.
        assertNull(picker.onPickImage(new MediaMetadata(), background));
        assertNull(picker.onPickImage(null, background));
    }
}
