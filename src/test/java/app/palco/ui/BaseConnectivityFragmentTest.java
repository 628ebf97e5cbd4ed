/*
 * Each test starts MainActivity with the splash switched off and no remote config, runs AsyncTasks
 * inline, and idles for 100 ms before taking the Home fragment. network() fakes connectivity by
 * setting the shadow ConnectivityManager's active network and then broadcasting
 * CONNECTIVITY_ACTION.
 */
package app.palco.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import ads.DetailPanel;
import ads.RemoteConfig;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import strings.StringDecoder;

/** The offline banner and the in-layout toast of the drawer screens, on Home as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class BaseConnectivityFragmentTest {

    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both fields are static, so they are reset here to give every test the same starting
        // state.
        MainActivity.splashPending = false;
        RemoteConfig.configJson = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The system's connectivity broadcast, with the network in the given state. */
    private void network(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline. A connected Wi-Fi info stands for being
        // online.
        shadowOf(manager).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the receiver 100 ms on the main looper to handle the broadcast.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void bannerShowsOnLossAndReturnReloads() {
        network(true);  // the first broadcast after registering only records the state
        assertEquals(View.GONE, home.noInternetView.getVisibility());

        network(false);
        assertEquals(View.VISIBLE, home.noInternetView.getVisibility());

        // Dropping the task keeps the loading state visible to the asserts below.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the reload stays under way
        network(true);
        assertEquals(View.GONE, home.noInternetView.getVisibility());
        // Home's reload on return: the content is hidden and the spinner shown while it loads.
        assertEquals(View.INVISIBLE, home.nestedScrollView.getVisibility());
        assertEquals(View.VISIBLE, home.spinnerContainer.getVisibility());
    }

    @Test
    public void detailPanelToastShowsInLayoutForTwoSeconds() {
        // The toast is shown inside the current screen's toastContainer, so it can be checked
        // through Home's fields.
        DetailPanel.showToast(activity, "Sem resultados");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, home.toastContainer.getVisibility());
        assertEquals("Sem resultados", home.toastMessage.getText().toString());

        // After two seconds the container is hidden and the message text is set back to a fixed
        // string.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, home.toastContainer.getVisibility());
        assertEquals(StringDecoder.decode(982578177382529300L), home.toastMessage.getText().toString());
    }

    @Test
    public void startingOfflineShowsTheBannerAndLoadsNothing() {
        // Offline is set before a second activity is built. The test relies on that new activity's
        // Home seeing the state at start: banner shown, no spinner, content invisible.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment fragment = (HomeFragment) offline.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.VISIBLE, fragment.noInternetView.getVisibility());
        assertEquals(View.GONE, fragment.spinnerContainer.getVisibility());
        assertEquals(View.INVISIBLE, fragment.nestedScrollView.getVisibility());
    }
}
