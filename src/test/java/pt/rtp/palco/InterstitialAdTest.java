package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ads.PrefsStore;
import ads.RemoteConfig;

/** Interstitial: loaded once when allowed; no ad is served here and the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Before
    public void allowAds() {
        // An empty object rather than null, so config reads find no keys instead of failing.
        RemoteConfig.configJson = new JSONObject();
        RemoteConfig.isTestMode = true;   // the config flag that allows the interstitial
    }

    @After
    public void reset() {
        // These fields are static and would otherwise leak into the next test in the same JVM.
        RemoteConfig.configJson = null;
        RemoteConfig.isTestMode = false;
    }

    private static MainActivity startAfterLoad() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the screen's background load has finished and decided on the interstitial.
        MainActivityTest.settle();
        return activity;
    }

    /** An ad as the SDK would hand it over, counting how often it is shown. */
    static final class CountingAd extends AdManagerInterstitialAd {
        /**
         * Counts show() calls in place of displaying anything.
         */
        int shown;

        @Override
        public void show(Activity activity) {
            shown++;
        }
    }

    @Test
    public void interstitialLoadEndsWithoutAdAndTheAppGoesOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the welcome as done. While it is pending no ad is requested, as the next test
        // checks.
        PrefsStore.clearFirstLaunch(context);
        MainActivity activity = startAfterLoad();

        assertTrue(activity.adRequested);
        assertNull(activity.interstitialAd);
        activity.showInterstitialAd();   // Home asks: nothing to show
        assertFalse(activity.adShown);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noInterstitialOnFirstRunOrWithSpokenFeedback() throws Exception {
        // First run (welcome pending).
        assertFalse(startAfterLoad().adRequested);

        // A screen reader is on.
        Context context = RuntimeEnvironment.getApplication();
        // Here the welcome is done, so only the screen reader stops the request.
        PrefsStore.clearFirstLaunch(context);
        AccessibilityServiceInfo reader = new AccessibilityServiceInfo();
        reader.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        // Only a service with spoken feedback is listed, which is the kind that blocks the
        // interstitial.
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(reader));
        assertFalse(startAfterLoad().adRequested);
    }

    @Test
    public void loadedAdIsShownOnceAtOnceWhenHomeAlreadyAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No ad server is reachable, so the ad is handed straight to the callback the screen's
        // MenuLoadTask would use.
        InterstitialLoadCallback callback = new InterstitialLoadCallback(activity.new MenuLoadTask());

        // Home has not asked yet: the ad waits for showInterstitialAd().
        activity.adDismissed = false;
        CountingAd ad = new CountingAd();
        callback.onAdLoaded(ad);
        assertEquals(0, ad.shown);
        activity.showInterstitialAd();
        // A second ask after the ad was shown does not show it again, so the count stays at 1.
        activity.showInterstitialAd();
        assertEquals(1, ad.shown);

        // Home already asked: a later ad is shown on arrival, once per screen.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.adDismissed = true;
        CountingAd late = new CountingAd();
        new InterstitialLoadCallback(other.new MenuLoadTask()).onAdLoaded(late);
        assertEquals(1, late.shown);
        assertTrue(other.adShown);
    }
}
