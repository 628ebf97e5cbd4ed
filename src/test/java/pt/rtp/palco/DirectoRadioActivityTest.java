/*
 * Robolectric tests for the live radio screen and the browser service it plays through. setUp
 * binds the service before each test. open then starts the screen with a station id. With no
 * server, the screen's own first load fails, so most tests hand LoadStationTask.onPostExecute a
 * hand-built list of five results. RadioHost.idle runs the posted work, and assertions read both
 * the screen's views and service fields such as playbackController.player, mediaTitle and
 * mediaDescription. Tests that need known times install a RadioHost.FakePlayer after loading; its
 * position and duration drive the slider, and its calls list records seeks and release.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;
import static pt.rtp.palco.RadioHost.array;
import static pt.rtp.palco.RadioHost.json;
import static pt.rtp.palco.RadioHost.t;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.exoplayer2.PlaybackException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import ads.PlaybackFlags;
import pt.rtp.palco.androidauto.AndroidAutoBrowserService;
import pt.rtp.palco.utils.HorizontalSlider;

@RunWith(RobolectricTestRunner.class)
public class DirectoRadioActivityTest {

    /**
     * Tests read its playbackController and its media strings to see what the screen sent to the
     * service.
     */
    private AndroidAutoBrowserService service;

    @Before
    public void setUp() {
        // Runs before every test, so the service already exists when open builds the screen.
        service = RadioHost.bindService();
    }

    /**
     * Holds the controller from the latest open, so a test can later drive newIntent or pause,
     * stop and destroy on that same screen.
     */
    private org.robolectric.android.controller.ActivityController<DirectoRadioActivity> screen;

    private DirectoRadioActivity open(String stationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoRadioActivity.class);
        // The screen finds its station id under the extra key that t decodes from this id.
        intent.putExtra(t(982400511765362964L), stationId);
        // setup runs create, start, resume and visible in one call, so whatever the screen starts
        // while opening is already under way.
        screen = Robolectric.buildActivity(DirectoRadioActivity.class, intent).setup();
        // Runs the work the screen posted while starting; tests pass 1000 instead where a timed
        // status poll has to fire.
        RadioHost.idle(0);
        return screen.get();
    }

    /** The five results LoadStationTask would have fetched for a station with a current show. */
    private static ArrayList<Object> station(boolean enabled) {
        // Values here feed later asserts: the stream link, the menu title, the service's media
        // title and subtitle, and the share title and link.
        JSONObject program = json(
                982395563963037972L, json(),
                982395473768724756L, json(982394284062783764L, "http://stream.test/antena1"),
                982395383574411540L, "Antena 1",
                982398660634458388L, "Antena 1 live",
                982398480245831956L, "A1",
                982434996057782548L, "Ouvir Antena 1",
                982434880093665556L, "https://example.test/antena1");
        // The middle object carries the title and subtitle the screen's labels show.
        JSONObject nowPlaying = json(
                982395267610294548L, json(),
                982395177415981332L, json(982395057156897044L, "Manhãs da 1", 982395031387093268L, "Com a equipa",
                        982409389462763796L, "Manhãs da 1"),
                982395087221668116L, json());
        // each list is looked up under two path ids (checked, then read)
        // a station's id is read under one path id by the screen and another by the adapter's tap
        Object stations = array(json(982394331307424020L, "antena1", 982449062075676948L, "antena1"),
                json(982394331307424020L, "antena2", 982449062075676948L, "antena2"),
                json(982394331307424020L, "antena3", 982449062075676948L, "antena3"));
        // The same three-station array sits under both list keys, so the adapter counts 3, and
        // position 1 is the station a tap test picks.
        JSONObject channels = json(982394391436966164L, stations, 982394361372195092L, stations);
        Object group = array(json(982394438681606420L, "antena1"));
        // Only one group is given; with this data the load test expects groupsList to be GONE.
        JSONObject groups = json(982394498811148564L, group, 982394468746377492L, group);
        PlaybackFlags flags = new PlaybackFlags();
        // Every call in this class passes true, which lets playback start.
        flags.enabled = enabled;
        // The list mixes element types, so keep them in this order: program, now playing, flags,
        // groups, channels.
        ArrayList<Object> results = new ArrayList<>();
        results.add(program);
        results.add(nowPlaying);
        results.add(flags);
        results.add(groups);
        results.add(channels);
        return results;
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view fails with a
     * ClassCastException.
     */
    private static String text(DirectoRadioActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void stationWithoutReachableContentShowsItsErrorAndStaysHidden() {
        // Only open is called here, so the screen's own fetch is left to fail: the generic error
        // shows, content stays INVISIBLE and the service builds no player.
        DirectoRadioActivity a = open("antena1");

        assertEquals(View.VISIBLE, a.findViewById(R.id.toast_message_container).getVisibility());
        assertEquals(a.getString(R.string.erro_nao_esperado), text(a, R.id.toast_message));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.main_content).getVisibility());
        assertNull(service.playbackController.player);
    }

    @Test
    public void stationLoadFillsTheScreenAndStartsLiveAudioInTheService() throws Exception {
        DirectoRadioActivity a = open("antena1");
        // Only the task's main-thread completion runs; its background fetch never does.
        new DirectoRadioActivity.LoadStationTask(a, "antena1").onPostExecute(station(true));
        // Lets the play request the load posted reach the service before the service's fields are
        // checked.
        RadioHost.idle(0);

        assertEquals("Antena 1", text(a, R.id.menu_title));
        assertEquals("Manhãs da 1", text(a, R.id.lbl_title));
        assertEquals("Com a equipa", text(a, R.id.lbl_subtitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_content).getVisibility());
        assertEquals(3, a.channelsAdapter.getItemCount());
        assertEquals(View.GONE, a.groupsList.getVisibility());
        // the service got "play live" with the screen's strings and plays
        assertNotNull(service.playbackController.player);
        assertTrue(service.playbackController.isLive);
        assertEquals("Antena 1 live", service.mediaTitle);
        assertEquals("A1", service.mediaSubtitle);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, a.mediaController.getPlaybackState().getState());
        // Exactly one notification is posted once playback is running.
        assertEquals(1, Shadows.shadowOf((android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size());

        // The notification's tap brings back this single-task screen, which plays on.
        Intent tap = Shadows.shadowOf(service.contentIntent).getSavedIntent();
        // getSavedIntent unwraps the PendingIntent the service keeps as contentIntent.
        assertEquals(DirectoRadioActivity.class.getName(), tap.getComponent().getClassName());
        // A single-task launch mode sends the tap to this instance's onNewIntent instead of making
        // a second screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
        // The title and the PLAYING state must come through the new intent unchanged.
        screen.newIntent(tap);
        RadioHost.idle(0);
        assertEquals("Antena 1", text(a, R.id.menu_title));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, a.mediaController.getPlaybackState().getState());
    }

    /** A station playing live, with the service's player replaced by a double holding known times. */
    private DirectoRadioActivity playing(RadioHost.FakePlayer fake) {
        DirectoRadioActivity a = open("antena1");
        new DirectoRadioActivity.LoadStationTask(a, "antena1").onPostExecute(station(true));
        RadioHost.idle(0);
        // Installed after the load, so the fake takes the place of the player that load created in
        // the service.
        fake.install(service);
        return a;
    }

    private static int drawableRes(View view) {
        // Gives the resource id the ImageView's current drawable came from, so icon swaps can be
        // compared with R.drawable ids.
        return Shadows.shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // One single-pointer event at x, halfway down the view, with its down time and event time
        // both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void statusPollMovesTheSliderAndSwitchesTheLabelsDuringAnAdBreak() {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        fake.duration = 600000;
        fake.position = 150000;
        DirectoRadioActivity a = playing(fake);

        // A one-second advance fires the status poll that reads the fake's times: a delay of
        // 600000 - 150000 = 450000 is 75 % of the window, so the slider reads 75.
        RadioHost.idle(1000);
        assertEquals(75, a.slider.getValue());
        assertEquals("Manhãs da 1", text(a, R.id.lbl_title));

        // an ad break: "ad i of n" replaces the title, the slider and time follow the ad
        fake.playingAd = true;
        // The ad index and ad count are read from the controller, not from the fake player.
        service.playbackController.adPosition = 1;
        service.playbackController.adTotalCount = 2;
        fake.position = 300000;
        RadioHost.idle(1000);
        assertTrue(a.isSeeking);
        // The title is built from two decoded fragments around index 1 and total 2.
        assertEquals(t(982605463309760788L) + 1 + t(982605407475185940L) + 2, text(a, R.id.lbl_title));
        // During the break the slider follows the ad: (600000 - 300000) / 600000 = 50 %.
        assertEquals(50, a.slider.getValue());

        // the break ends: the show's texts come back and are pushed to the service's notification
        fake.playingAd = false;
        RadioHost.idle(1000);
        assertFalse(a.isSeeking);
        assertEquals("Manhãs da 1", text(a, R.id.lbl_title));
        assertEquals("Com a equipa", text(a, R.id.lbl_subtitle));
        // The service's description joins title and subtitle with a decoded separator.
        assertEquals("Manhãs da 1" + t(982399047181515028L) + "Com a equipa", service.mediaDescription);
    }

    @Test
    public void draggingTheSliderShowsTheDelayAndReleasingSeeksBehindLive() {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        fake.duration = 600000;
        // The position equals the duration, so playback starts at the live edge.
        fake.position = 600000;
        DirectoRadioActivity a = playing(fake);
        HorizontalSlider slider = a.slider;
        // the drawing pass reports the page's scroll position, which enables the controls at the top
        a.scrollListener.onScrollChanged();
        assertTrue(slider.isEnabled());

        // A press at a quarter of the width gives value 75, so the slider measures delay, not
        // position: 75 % of 600000 is the 450000 shown after the decoded prefix.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.25f);
        RadioHost.idle(0);
        assertEquals(75, slider.getValue());
        assertEquals(t(982424481977841940L) + ads.RemoteConfig.formatDuration(450000), text(a, R.id.lbl_time));

        // On release the screen seeks to duration minus delay, 600000 - 450000 = 150000, and the
        // live button turns to the not-live icon.
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 0.25f);
        RadioHost.idle(0);
        assertTrue(fake.calls.contains("seekTo 150000"));
        assertEquals(R.drawable.player_icon_notlive, drawableRes(a.liveButton));
    }

    @Test
    public void goLiveSeeksToTheLiveEdge() {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        fake.duration = 600000;
        fake.position = 150000;
        DirectoRadioActivity a = playing(fake);

        // Going live issues the two-argument seekTo with item index 0 and the duration, which the
        // fake records as the string checked below.
        a.findViewById(R.id.img_live).performClick();
        RadioHost.idle(0);

        assertTrue(fake.calls.contains("seekTo 0 600000"));
        assertEquals(R.drawable.player_icon_live, drawableRes(a.liveButton));
        // At the live edge the time label shows a fixed decoded text instead of a delay.
        assertEquals(t(982541627210840340L), text(a, R.id.lbl_time));
    }

    @Test
    public void playButtonPausesAndResumesThroughTheService() {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        // The fake starts out playing, so the first click pauses and the second resumes; the
        // button shows the play icon while paused and the pause icon while playing.
        fake.playing = true;
        DirectoRadioActivity a = playing(fake);

        a.playButton.performClick();
        RadioHost.idle(0);
        assertFalse(fake.playing);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, a.getPlaybackState());
        assertEquals(R.drawable.icon_playradio_white, drawableRes(a.playButton));

        a.playButton.performClick();
        RadioHost.idle(0);
        assertTrue(fake.playing);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, a.getPlaybackState());
        assertEquals(R.drawable.icon_pauseradio_white, drawableRes(a.playButton));
    }

    @Test
    public void aPlayerErrorInTheServiceResetsTheScreenWithItsError() {
        DirectoRadioActivity a = playing(new RadioHost.FakePlayer());

        // The error comes through the service's own listener, not the screen's; the screen still
        // resets, drops its mediaBrowser and shows the error.
        service.playbackController.playerListener.onPlayerError(
                new PlaybackException("no stream", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED));
        RadioHost.idle(0);

        assertEquals(a.getString(R.string.erro_nao_esperado), text(a, R.id.toast_message));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.main_content).getVisibility());
        assertNull(a.mediaBrowser);
        assertNull(service.playbackController.player);
    }

    @Test
    public void shareAndMoreUseTheLoadedStation() {
        DirectoRadioActivity a = playing(new RadioHost.FakePlayer());

        a.findViewById(R.id.btn_partilhar).performClick();
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the program's link, and the chooser title is its share title.
        assertEquals("https://example.test/antena1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Ouvir Antena 1", chooser.getStringExtra(Intent.EXTRA_TITLE));

        a.findViewById(R.id.btn_more).performClick();
        // The program sheet appears only after a one-second advance, held in toaster.programView.
        RadioHost.idle(1000);
        assertNotNull(a.toaster.programView);
        assertEquals("Manhãs da 1", ((TextView) a.toaster.programView.findViewById(R.id.detalhe_program_title)).getText().toString());
    }

    @Test
    public void tappingAnotherStationStopsThisOneAndLoadsIt() {
        DirectoRadioActivity a = playing(new RadioHost.FakePlayer());

        // Position 1 is the second station; its tap reads the id under the adapter's path id.
        a.channelsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        RadioHost.idle(0);

        assertEquals("antena2", a.stationId);
        assertNull(service.playbackController.player);
        // Switching stations empties the list until the next load, stops the service's player, and
        // keeps the browser connected.
        assertEquals(0, a.channelsAdapter.getItemCount());
        assertTrue(a.mediaBrowser.isConnected());
    }

    @Test
    public void backClosesTheScreenAndStopsTheAudio() {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        DirectoRadioActivity a = playing(fake);

        a.findViewById(R.id.menu_back).performClick();
        assertTrue(a.isFinishing());
        // Robolectric does not tear a finishing screen down by itself, so the lifecycle is driven
        // to destroy before release and the cleared notification are checked.
        screen.pause().stop().destroy();
        RadioHost.idle(0);

        assertTrue(fake.calls.contains("release"));
        assertNull(service.playbackController.player);
        assertEquals(0, Shadows.shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void playOnMobileDataWithWifiOnlySetAsksToOpenTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // Wifi-only is on, and the shadow connectivity manager reports a connected mobile network
        // before the screen opens.
        ads.PrefsStore.setWifiOnly(context, true);
        Shadows.shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                        android.net.NetworkInfo.State.CONNECTED));
        DirectoRadioActivity a = open("antena1");

        // Play is pressed on a screen that never got load results; the dialog shows and the
        // service still has no player.
        a.playButton.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.configuracoes_dados_moveis),
                Shadows.shadowOf(dialog).getMessage().toString());
        assertNull(service.playbackController.player);

        // The positive button starts ConfiguracoesActivity.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        RadioHost.idle(0);
        assertEquals(ConfiguracoesActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nowPlayingRefreshShowsTheNextShowAndPushesItToTheNotification() {
        DirectoRadioActivity a = playing(new RadioHost.FakePlayer());
        JSONObject nowPlaying = json(
                982380780685605140L, json(),
                982380690491291924L, json(982380570232207636L, "Tardes da 1", 982380544462403860L, "Com outra equipa",
                        982379462130645268L, "show-2"),
                982380600296978708L, json(982379436360841492L, "show-3"));

        new DirectoRadioActivity.LoadNowPlayingTask(a, "now").onPostExecute(nowPlaying);
        RadioHost.idle(0);

        assertEquals("Tardes da 1", text(a, R.id.lbl_title));
        assertEquals("Com outra equipa", text(a, R.id.lbl_subtitle));
        // lastMetadataKey takes the value from the reply's third part, not the show id in its
        // middle part.
        assertEquals("show-3", a.lastMetadataKey);
        assertEquals("Tardes da 1" + t(982378667561695508L) + "Com outra equipa", service.mediaDescription);
    }
}
