package pt.rtp.palco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ads.PlaybackFlags;
import strings.StringDecoder;

/**
 * Cast buttons and dialogs of live TV, live radio and the radio episode screen.
 * Play services are missing here, so each screen takes its "no Cast" branch; the tests then play
 * the host's part (a cast state, a session manager and its session, see CastHost) and hand the
 * availability tasks their results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CastHost.ShadowCastContext.class)
public class CastButtonsTest {

    /**
     * Tag of the route chooser fragment; chooserShown looks it up to tell the chooser opened.
     */
    private static final String CHOOSER = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";

    private Context app;

    static String k(long id) {
        return StringDecoder.decode(id);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Tasks run inline, so each screen's own checks finish during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The support library keeps one route manager per process (a static) over the
        // framework's, which Robolectric renews for every test: drop the previous test's one so
        // this test's screens build a fresh one.
        java.lang.reflect.Field global = MediaRouter.class.getDeclaredField("sGlobal");
        // The field is private and static, so reflection clears it. A renamed field throws here
        // and fails setup.
        global.setAccessible(true);
        global.set(null, null);
    }

    /**
     * Idle first so the posted toast is in the layout before its text is read.
     */
    private static String toast(AppCompatActivity a) {
        ShadowLooper.idleMainLooper();
        return ((TextView) a.findViewById(R.id.toast_message)).getText().toString();
    }

    private static AlertDialog dialog() {
        // The latest dialog of any kind, cast for its list rows.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static boolean chooserShown(AppCompatActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentByTag(CHOOSER) != null;
    }

    // ---- live TV ----

    private DirectoTvActivity liveTv(int castState) throws Exception {
        Intent intent = new Intent().putExtra(k(982541451117181204L), "rtp1").putExtra(k(982541403872540948L), true);
        DirectoTvActivity a = Robolectric.buildActivity(DirectoTvActivity.class, intent).setup().get();
        // Replaced after setup: without Play services the screen built no cast context of its own.
        a.castContext = CastHost.ShadowCastContext.create(castState);
        // The channel as the screen's load leaves it (its id under the keys the cast code reads).
        a.programData = new JSONObject().put(k(982601039493445908L), "rtp1").put(k(982429824917158164L), "rtp1")
                .put(k(982491809885174036L), "rtp1").put(k(982429717542975764L), "rtp1");
        return a;
    }

    @Test
    public void liveTv_castButtonSendsTheChannelFromTheDeviceDialog() throws Exception {
        DirectoTvActivity a = liveTv(CastState.CONNECTED);
        // Without Play services the screen hides its cast buttons.
        assertEquals(View.GONE, a.velcroCastButton.getVisibility());
        assertEquals(View.GONE, a.castButton.getVisibility());
        // Attaching the session manager and starting a session makes the device connected.
        CastHost.Cast cast = CastHost.attach(app).start(app);

        // The availability check cannot reach its server, which leaves the channel castable.
        a.velcroCastButton.performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = dialog();
        // Two rows: cast this channel, or stop. Row 0 sends the channel.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("rtp1", App.session.previousMode);
    }

    @Test
    public void liveTv_availabilityOutcomes() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        DirectoTvActivity a = liveTv(CastState.CONNECTED);
        manager.start(app);
        PlaybackFlags noRights = new PlaybackFlags();
        noRights.enabled = false;
        PlaybackFlags ok = new PlaybackFlags();
        ok.enabled = true;

        // No rights while connected: its toast and the dialog whose only row stops casting.
        new DirectoTvActivity.CastCheckTask(a, "rtp1").onPostExecute(noRights);
        assertEquals(a.getString(R.string.rtp_erro_localizacao), toast(a));
        AlertDialog stop = dialog();
        assertEquals(1, stop.getListView().getAdapter().getCount());
        // The single row ends the session, counted by the manager.
        shadowOf(stop).clickOnItem(0);
        assertEquals(1, manager.ended);

        // The check failed: its own toast.
        new DirectoTvActivity.CastCheckTask(a, "rtp1").onPostExecute(null);
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));

        // Castable, already casting this channel: only the stop dialog.
        manager.start(app);
        App.session.setRequest("rtp1", k(982429610168793364L), k(982429605873826068L), 0, 0L);
        App.session.refresh();
        new DirectoTvActivity.CastCheckTask(a, "rtp1").onPostExecute(ok);
        assertEquals(1, dialog().getListView().getAdapter().getCount());

        // Castable, not connected: the request waits and the route chooser opens.
        CastHost.ShadowCastContext.state = CastState.NOT_CONNECTED;
        // Clears the casting channel, so the castable result stores a waiting request instead of
        // offering stop.
        App.session.reset();
        new DirectoTvActivity.CastCheckTask(a, "rtp1").onPostExecute(ok);
        assertEquals("rtp1", App.session.mode);
        assertTrue(chooserShown(a));
    }

    @Test
    public void liveTv_localPlaybackStopsWhenACastSessionConnects() throws Exception {
        DirectoTvActivity a = liveTv(CastState.CONNECTING);
        // The listener is called directly. Connecting hides the local player and shows the still
        // image with its play button.
        a.castStateListener.onCastStateChanged(CastState.CONNECTING);
        assertEquals(View.GONE, a.playerView.getVisibility());
        assertEquals(View.VISIBLE, a.playerImage.getVisibility());
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
    }

    // ---- live radio ----

    private DirectoRadioActivity liveRadio(int castState) throws Exception {
        // Bound before the screen is built, since its setup runs on the service.
        RadioHost.bindService();
        Intent intent = new Intent(app, DirectoRadioActivity.class).putExtra(k(982400511765362964L), "antena1");
        DirectoRadioActivity a = Robolectric.buildActivity(DirectoRadioActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        a.castContext = CastHost.ShadowCastContext.create(castState);
        // The station as the screen's load leaves it.
        a.currentProgram = new JSONObject().put(k(982457463031707924L), "antena1");
        return a;
    }

    @Test
    public void liveRadio_controlsHiddenWhileCastingAndRestoredAfter() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        DirectoRadioActivity a = liveRadio(CastState.CONNECTED);
        assertEquals(View.GONE, a.velcroCastButton.getVisibility());
        assertEquals(View.VISIBLE, a.slider.getVisibility());

        manager.start(app);
        // Starting a session hides the seek controls.
        assertEquals(View.GONE, a.slider.getVisibility());
        assertEquals(View.GONE, a.liveButton.getVisibility());
        assertEquals(View.GONE, a.timeLabel.getVisibility());
        // Casting releases the local media browser.
        assertNull(a.mediaBrowser);

        // Castable while the receiver plays something else: cast this, or stop.
        new DirectoRadioActivity.CheckLocationTask(a, "antena1", "").onPostExecute(2);
        AlertDialog choice = dialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(0);
        assertEquals("antena1", App.session.previousMode);

        // Now casting this station: only the stop dialog; stopping ends the session.
        new DirectoRadioActivity.CheckLocationTask(a, "antena1", "").onPostExecute(2);
        AlertDialog stop = dialog();
        assertEquals(1, stop.getListView().getAdapter().getCount());
        shadowOf(stop).clickOnItem(0);
        assertEquals(1, manager.ended);
        assertEquals(View.VISIBLE, a.slider.getVisibility());
        assertEquals(View.VISIBLE, a.liveButton.getVisibility());
        assertEquals(View.VISIBLE, a.timeLabel.getVisibility());
    }

    @Test
    public void liveRadio_availabilityOutcomes() throws Exception {
        DirectoRadioActivity a = liveRadio(CastState.NOT_CONNECTED);
        // 0 and 1 only toast: the location error and the unexpected error.
        new DirectoRadioActivity.CheckLocationTask(a, "antena1", "").onPostExecute(0);
        assertEquals(a.getString(R.string.rtp_erro_localizacao), toast(a));
        new DirectoRadioActivity.CheckLocationTask(a, "antena1", "").onPostExecute(1);
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));
        // Neither of those outcomes opens a dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());

        new DirectoRadioActivity.CheckLocationTask(a, "antena1", "").onPostExecute(2);
        assertEquals("antena1", App.session.mode);
        assertTrue(chooserShown(a));
    }

    // ---- radio episode ----

    private EpisodioRadioActivity episode(int castState) throws Exception {
        RadioHost.bindService();
        Intent intent = new Intent(app, EpisodioRadioActivity.class)
                .putExtra(k(982406413050427668L), "ep7").putExtra(k(982406365805787412L), "prog3");
        EpisodioRadioActivity a = Robolectric.buildActivity(EpisodioRadioActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        a.castContext = CastHost.ShadowCastContext.create(castState);
        // The episode as the screen's load leaves it: programme and episode ids as the cast code
        // reads them, and its stream.
        JSONArray streams = new JSONArray().put(new JSONObject().put(k(982619907284777236L), ""));
        a.itemObj = new JSONObject().put(k(982620216522422548L), "prog3").put(k(982620104853272852L), "ep7")
                .put(k(982620444155689236L), "prog3").put(k(982620332486539540L), "ep7")
                .put(k(982596426698570004L), "prog3").put(k(982596315029420308L), "ep7")
                .put(k(982619967414319380L), streams);
        return a;
    }

    @Test
    public void radioEpisode_notConnected_requestWaitsForTheDeviceThenTheEpisodeLoads() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        EpisodioRadioActivity a = episode(CastState.NOT_CONNECTED);
        assertEquals(View.GONE, a.velcroCastButton.getVisibility());

        EpisodioRadioActivity.CastAvailabilityTask task = a.new CastAvailabilityTask();
        // The start position travels with the waiting request into the session once a device
        // connects.
        task.startPosition = 42L;
        // doInBackground is called directly; its result here is the castable one, which opens the
        // chooser.
        task.onPostExecute(task.doInBackground(new Object[0]));
        assertTrue(chooserShown(a));

        // The user picks a device: the waiting request loads this episode from 42, and the
        // screen hands playback over.
        manager.start(app);
        assertEquals("prog3", App.session.itemId);
        assertEquals("ep7", App.session.itemKey);
        assertEquals(42L, App.session.currentPosition);
        assertEquals(View.GONE, a.progressSlider.getVisibility());
        assertEquals(View.GONE, a.playBxBack.getVisibility());
        assertNull(a.browser);
    }

    @Test
    public void radioEpisode_availabilityOutcomesAndDialogs() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        EpisodioRadioActivity a = episode(CastState.CONNECTED);
        manager.start(app);

        // No rights while connected: the location toast and the one-row stop dialog.
        a.new CastAvailabilityTask().onPostExecute(0);
        assertEquals(a.getString(R.string.rtp_erro_localizacao), toast(a));
        assertEquals(1, dialog().getListView().getAdapter().getCount());
        a.new CastAvailabilityTask().onPostExecute(1);
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));

        // Receiver plays something else: cast this episode (from 0), or stop.
        a.new CastAvailabilityTask().onPostExecute(2);
        AlertDialog choice = dialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(0);
        assertEquals("prog3", App.session.itemId);
        assertEquals("ep7", App.session.itemKey);

        // Now casting this episode: only the stop dialog, which ends the session and brings the
        // local controls back.
        a.new CastAvailabilityTask().onPostExecute(2);
        AlertDialog stop = dialog();
        assertEquals(1, stop.getListView().getAdapter().getCount());
        shadowOf(stop).clickOnItem(0);
        assertEquals(1, manager.ended);
        assertEquals(View.VISIBLE, a.progressSlider.getVisibility());
        assertEquals(View.VISIBLE, a.playBxBack.getVisibility());
    }
}
