/*
 * Robolectric tests for the live TV screen, with ConvivaReports shadows saving each analytics call
 * so tests can look it up by name. open starts the screen on channel c2 with a true flag. The
 * screen's own first load fails without a server, and settle polls until its spinner hides;
 * openLoaded then hands ProgramLoadTask.onPostExecute five replies in a fixed order. k turns ids
 * into the JSON keys and extra names the tests use. Assertions cover the player's media item,
 * views, adapters, dialogs, orientation, picture-in-picture and the reports saved by each test.
 * clearReports empties those reports before each test, and endLoads waits out loads still running
 * afterwards.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.RemoteAction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import ads.NavItem;
import ads.PlaybackFlags;
import ads.PrefsStore;
import ads.RemoteConfig;

import com.conviva.sdk.ConvivaSdkConstants;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import strings.StringDecoder;

/**
 * Live TV. The screen is started as Home starts it (channel id and the "from link" flag); the
 * content server is out of reach, so its five replies are handed to the screen's own
 * ProgramLoadTask.onPostExecute, with the stand-in decoder's tokens as JSON keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.conviva.sdk",
        shadows = {ConvivaReports.Video.class, ConvivaReports.Ad.class, ConvivaReports.App.class})
public class DirectoTvActivityTest {

    // Used as both stream entries of the program reply, then checked as the media item's uri and
    // in the playbackRequested report.
    private static final String STREAM = "https://example.invalid/live";

    // Turns an id into the string used as a JSON key or an intent extra name.
    private static String k(long id) { return StringDecoder.decode(id); }

    @Before
    public void clearReports() { ConvivaReports.sent.clear(); }

    /** Loads a test leaves running end here, not in the next test's environment. */
    @After
    public void endLoads() throws Exception { MainActivityTest.settle(); }

    private static JSONObject channel(String id) throws Exception {
        // Stores the id under three keys plus a type value of "tv".
        return new JSONObject().put(k(982449062075676948L), id).put(k(982449014831036692L), "tv")
                .put(k(982422721041250580L), id).put(k(982422613667068180L), id);
    }

    /** The five replies of ProgramLoadTask for channel c2 of c1..c3, programme "News" 20:00-21:30. */
    private static ArrayList<Object> replies(boolean available) throws Exception {
        // STREAM sits under two nested objects; the other fields give the menu title, a still
        // image link, the share link and a synopsis.
        JSONObject program = new JSONObject()
                .put(k(982424125495556372L), new JSONObject())
                .put(k(982424035301243156L), new JSONObject().put(k(982422566422427924L), STREAM))
                .put(k(982535498292508948L), new JSONObject().put(k(982535408098195732L), STREAM))
                .put(k(982423945106929940L), "RTP 1")
                .put(k(982423829142812948L), "https://example.invalid/still.jpg")
                .put(k(982390564621105428L), "RTP 1 live").put(k(982390448656988436L), "https://example.invalid/share")
                .put(k(982437968175151380L), "Synopsis");
        // Start and end are full date-time strings; the subtitle label shows them cut to hours and
        // minutes, so it starts "20:00" and ends "21:30".
        JSONObject current = new JSONObject().put(k(982423481250461972L), "News")
                .put(k(982423455480658196L), "2024-01-01 20:00:00").put(k(982423391056148756L), "2024-01-01 21:30:00")
                .put(k(982438273117829396L), "News sheet");
        // The current programme is the middle of three entries; the other two are empty.
        JSONObject nowNext = new JSONObject().put(k(982423691703859476L), new JSONObject())
                .put(k(982423601509546260L), current).put(k(982423511315233044L), new JSONObject());
        PlaybackFlags flags = new PlaybackFlags();
        // The available value is the only thing that differs between a playing channel and the
        // still-only case.
        flags.enabled = available;
        JSONArray channels = new JSONArray().put(channel("c1")).put(channel("c2")).put(channel("c3"));
        ArrayList<Object> replies = new ArrayList<>();
        replies.add(program);
        replies.add(nowNext);
        replies.add(flags);
        // Each reply puts the same channel array under two keys.
        replies.add(new JSONObject().put(k(982422781170792724L), channels).put(k(982422751106021652L), channels));
        replies.add(new JSONObject().put(k(982422673796610324L), channels).put(k(982422643731839252L), channels));
        return replies;
    }

    private static ActivityController<DirectoTvActivity> open() {
        // Channel c2 and a true flag go under decoded extra keys; buildActivity fills in the
        // component.
        Intent intent = new Intent().putExtra(k(982541451117181204L), "c2").putExtra(k(982541403872540948L), true);
        return Robolectric.buildActivity(DirectoTvActivity.class, intent).setup();
    }

    /** Waits (at most 5 s) for the screen's own background work to land on the main thread. */
    private static void settle(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 50 rounds of a 100 ms real sleep followed by a main-looper drain; it stops early
        // once done holds, and after 5 s it simply returns without failing.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            // The real sleep lets the screen's background thread make progress; idleMainLooper
            // then runs what that thread posted.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens c2; its own first load ends without a server, then the replies are handed over. */
    private static DirectoTvActivity openLoaded() throws Exception {
        DirectoTvActivity a = open().get();
        // Waiting until the first load ends keeps it from overwriting the replies handed in next.
        settle(() -> !a.isSpinnerVisible());
        new DirectoTvActivity.ProgramLoadTask(a, "c2").onPostExecute(replies(true));
        return a;
    }

    private static String toast(DirectoTvActivity a) {
        // Drains the looper first, so a toast update that was posted lands before the text is
        // read.
        ShadowLooper.idleMainLooper();
        return ((TextView) a.findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void opensTheChannelAndPlaysItsStreamWithAdsAndConviva() throws Exception {
        DirectoTvActivity a = openLoaded();

        assertEquals("c2", a.contentId);
        assertEquals("RTP 1", a.menuTitle.getText().toString());
        assertEquals("News", a.titleLabel.getText().toString());
        assertTrue(a.subtitleLabel.getText().toString().startsWith("20:00"));
        assertTrue(a.subtitleLabel.getText().toString().endsWith("21:30"));
        assertEquals(View.VISIBLE, a.mainContent.getVisibility());
        assertEquals(3, a.channelGroupAdapter.getItemCount());
        // The group adapter marks the opened channel as selected.
        assertEquals("c2", a.channelGroupAdapter.selectedId);
        assertEquals(3, a.channelAdapter.getItemCount());
        // the current channel is centred: half the screen minus half an item after the list's padding
        int width = RemoteConfig.getScreenWidth(a);
        // Measuring and laying out by hand gives the list a width and item positions. With width
        // 1080 and an item 300 wide, the second item's left edge is padding + (540 - 150) =
        // padding + 390.
        a.channelGroupList.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        a.channelGroupList.layout(0, 0, width, 400);
        View current = a.channelGroupList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(a.channelGroupList.getPaddingLeft() + (int) (width / 2 - a.getResources().getDimension(R.dimen.item_width) / 2.0F),
                a.channelGroupList.getLayoutManager().getDecoratedLeft(current));

        assertEquals(STREAM, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Ads configuration on the media item and a DRM session manager are both set up for this
        // stream.
        assertNotNull(a.player.getCurrentMediaItem().localConfiguration.adsConfiguration);
        assertNotNull(a.drmSessionManager);
        // The player view stays INVISIBLE until the player reports READY.
        assertEquals(View.INVISIBLE, a.playerView.getVisibility());
        assertEquals(View.GONE, a.playButton.getVisibility());
        // The first playbackRequested report's second argument is a map, with the stream link
        // under a decoded key.
        assertEquals(STREAM, ((Map<?, ?>) ConvivaReports.named("playbackRequested").get(0).get(1)).get(k(982541270728554772L)));

        a.playerListener.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(View.VISIBLE, a.playerView.getVisibility());
    }

    @Test
    public void withoutTheContentServerTheLoadEndsInItsToast() throws Exception {
        // No replies are handed over, so the screen's own failed load decides the state.
        DirectoTvActivity a = open().get();
        settle(() -> !a.isSpinnerVisible());
        assertFalse(a.isSpinnerVisible());
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));
        assertEquals(View.INVISIBLE, a.mainContent.getVisibility());
        assertNull(a.player);
    }

    @Test
    public void anUnavailableChannelShowsItsStillAndNoPlayer() throws Exception {
        DirectoTvActivity a = open().get();
        settle(() -> !a.isSpinnerVisible());
        // With availability false the screen shows the still image and builds no player.
        new DirectoTvActivity.ProgramLoadTask(a, "c2").onPostExecute(replies(false));
        assertNull(a.player);
        assertEquals(View.VISIBLE, a.playerImage.getVisibility());
        assertEquals(View.GONE, a.playerView.getVisibility());
    }

    @Test
    public void wifiOnlyOffWifiShowsThePlayButtonWhoseTapPromptsForSettings() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsStore.Settings settings = new PrefsStore.Settings();
        settings.flagE = true;
        // The settings file is deleted and written again as Gson JSON, so nothing left over from
        // earlier settings affects this test.
        PrefsStore.deleteFile(ctx, PrefsStore.SETTINGS_FILE);
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, new Gson().toJson(settings));
        // flagE set true, together with a connected mobile network, keeps the player from starting
        // and shows the play button.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DirectoTvActivity a = openLoaded();

        assertNull(a.player);
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
        assertEquals(View.VISIBLE, a.playerImage.getVisibility());

        a.playButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button opens ConfiguracoesActivity; still no player is made.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ConfiguracoesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(a.player);
    }

    @Test
    public void autoplayOffWaitsForThePlayButton() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsStore.Settings settings = new PrefsStore.Settings();
        // With flagF false the load leaves playback waiting for a tap.
        settings.flagF = false;
        PrefsStore.deleteFile(ctx, PrefsStore.SETTINGS_FILE);
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, new Gson().toJson(settings));
        DirectoTvActivity a = openLoaded();
        assertNull(a.player);

        a.playButton.performClick();
        // The tap builds the player on STREAM and hides the still.
        assertEquals(STREAM, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(View.GONE, a.playerImage.getVisibility());
    }

    @Test
    public void theThirtySecondRefreshUpdatesTheProgrammeAndItsConvivaInfo() throws Exception {
        DirectoTvActivity a = openLoaded();
        // A loaded screen has its repeating refresh set up.
        assertNotNull(a.refreshRunnable);
        // The refresh reply carries time-only strings, unlike the load's date-time ones, and the
        // subtitle still begins "21:30".
        JSONObject current = new JSONObject().put(k(982389778642090260L), "Weather")
                .put(k(982389581073594644L), "21:30:00").put(k(982389516649085204L), "21:45:00");
        JSONObject reply = new JSONObject().put(k(982389989095487764L), new JSONObject())
                .put(k(982389898901174548L), current).put(k(982389808706861332L), new JSONObject().put(k(982389684152809748L), "Weather"));
        new DirectoTvActivity.ProgramRefreshTask(a, "now").onPostExecute(reply);

        assertEquals("Weather", a.titleLabel.getText().toString());
        assertTrue(a.subtitleLabel.getText().toString().startsWith("21:30"));
        // Each refresh sends the new programme to Conviva once as contentInfo.
        assertEquals(1, ConvivaReports.named("contentInfo").size());
    }

    @Test
    public void theAvailabilityCheckStopsAChannelThatLostItsRights() throws Exception {
        DirectoTvActivity a = openLoaded();
        PlaybackFlags lost = new PlaybackFlags();
        // A fresh PlaybackFlags, with enabled not set here, reaches the check; the screen drops
        // the player, shows the still and ends the session once.
        new DirectoTvActivity.ThumbnailLoadTask(a, "rights").onPostExecute(lost);

        assertNull(a.player);
        assertEquals(View.VISIBLE, a.playerImage.getVisibility());
        assertEquals(1, ConvivaReports.named("playbackEnded").size());
    }

    @Test
    public void aChannelTapSwitchesToThatChannel() throws Exception {
        DirectoTvActivity a = openLoaded();
        // The list is laid out by hand so that position 2, channel c3, has a view holder to tap.
        a.channelList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        a.channelList.layout(0, 0, 1080, 400);
        a.channelList.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("c3", a.contentId);
        assertNull(a.player);
        // The switch drops the player, empties the channel list and shows the spinner while the
        // new channel loads.
        assertEquals(0, a.channelAdapter.getItemCount());
        assertEquals(1, ConvivaReports.named("playbackEnded").size());
        assertTrue(a.isSpinnerVisible());
    }

    @Test
    public void shareSendsTheChannelLinkAndMoreOpensTheProgrammeSheet() throws Exception {
        DirectoTvActivity a = openLoaded();
        a.shareButton.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the program reply's share link, inside an ACTION_CHOOSER wrapper.
        assertEquals("https://example.invalid/share", send.getStringExtra(Intent.EXTRA_TEXT));

        a.moreButton.performClick();
        // The programme sheet shows the current programme's sheet title.
        assertEquals("News sheet", ((TextView) a.toaster.programView.findViewById(R.id.detalhe_program_title)).getText().toString());
    }

    @Test
    public void qualityDialogOffersAutoThenTheTracksAndAppliesTheChoice() throws Exception {
        DirectoTvActivity a = openLoaded();
        // Gives the controller one video group of two bitrates, 800000 then 2500000.
        TrackGroup group = VideoTracks.map(a.playbackController, 800000, 2500000);

        a.settingsButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The list holds Auto plus the two tracks, three rows, with Auto selected first; picking
        // row 1 overrides the group to track index 0.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertTrue(((NavItem) dialog.getListView().getAdapter().getItem(0)).selected);
        shadowOf(dialog).clickOnItem(1);
        assertEquals(Collections.singletonList(0), a.playbackController.getParameters().overrides.get(group).trackIndices);
    }

    @Test
    public void fullscreenForcesLandscapeAndLandscapeHidesTheMenuAndList() throws Exception {
        DirectoTvActivity a = openLoaded();
        View fullscreen = a.playerView.findViewById(R.id.exo_fullscreen_icon);
        fullscreen.performClick();
        // The fullscreen icon requests landscape; a second tap requests portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Both the configuration passed in and the resources' own are set to landscape, so any
        // source the screen reads agrees.
        a.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(landscape);
        // In landscape the menu and the scroller are hidden.
        assertEquals(View.GONE, a.menuContainer.getVisibility());
        assertEquals(View.GONE, a.scroller.getVisibility());

        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void pictureInPictureTogglesPlaybackAndPublishesTheScreen() throws Exception {
        // The picture-in-picture button shows only when the package manager reports the feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        DirectoTvActivity a = openLoaded();
        assertEquals(View.VISIBLE, a.pipButton.getVisibility());
        a.pipButton.performClick();
        assertTrue(a.isInPictureInPictureMode());
        a.onPictureInPictureModeChanged(true, new Configuration());
        // While in picture-in-picture the screen publishes itself in App.directoTvActivity, and it
        // clears that on leaving.
        assertSame(a, App.directoTvActivity);

        // Built with true, the first action is pause; its PendingIntent must be immutable.
        RemoteAction pause = a.buildPictureInPictureParams(true).getActions().get(0);
        assertTrue(shadowOf(pause.getActionIntent()).isImmutable());
        pause.getActionIntent().send();
        ShadowLooper.idleMainLooper();
        assertFalse(a.player.getPlayWhenReady());

        a.onPictureInPictureModeChanged(false, new Configuration());
        assertNull(App.directoTvActivity);
        assertEquals(View.VISIBLE, a.menuContainer.getVisibility());
        // 300 ms after leaving picture-in-picture the screen is still not finishing.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(a.isFinishing());
    }

    @Test
    public void closingEndsTheConvivaSessionOnceAndReleasesThePlayer() throws Exception {
        DirectoTvActivity a = openLoaded();
        a.menuBackButton.performClick();
        // Both the menu back button and onBackPressed close the screen, yet the session ends only
        // once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(a.player);
        assertNull(a.imaAdsLoader);
        assertEquals(1, ConvivaReports.named("playbackEnded").size());
    }

    @Test
    public void theFinishBroadcastClosesTheScreen() throws Exception {
        DirectoTvActivity a = openLoaded();
        // The finish broadcast closes the screen and releases the player.
        a.sendBroadcast(new Intent(RemoteConfig.finishAction));
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertNull(a.player);
    }

    @Test
    public void aPlayerErrorEndsInItsToast() throws Exception {
        DirectoTvActivity a = openLoaded();
        a.playerListener.onPlayerError(new PlaybackException("boom", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        // A network error shows the video error toast, ends the session once and leaves the screen
        // open.
        assertEquals(a.getString(R.string.erro_nao_esperado_video), toast(a));
        assertNull(a.player);
        assertEquals(1, ConvivaReports.named("playbackEnded").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void imaAdEventsAreReportedToConviva() throws Exception {
        DirectoTvActivity a = openLoaded();
        // The ad analytics object is set up in the background, so the test waits for it before
        // sending events.
        settle(() -> a.adAnalytics != null);
        assertNotNull(a.adAnalytics);
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, 0));
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.LOADED, 0));
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.STARTED, 0));
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.SKIPPED, 0));
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, 0));

        // In the first adBreakStarted report, argument 1 is the ad player kind and argument 3 a
        // map of break details.
        Map<?, ?> breakInfo = (Map<?, ?>) ConvivaReports.named("adBreakStarted").get(0).get(3);
        assertEquals(ConvivaSdkConstants.AdPlayer.CONTENT, ConvivaReports.named("adBreakStarted").get(0).get(1));
        assertEquals(k(982489009566497044L), breakInfo.get(k(982488850652707092L)));
        assertEquals("1", breakInfo.get(k(982488799113099540L)));
        assertEquals("ad-1", ((Map<?, ?>) ConvivaReports.named("adLoaded").get(0).get(1)).get(k(982498840746637588L)));
        assertEquals(1, ConvivaReports.named("adStarted").size());
        assertEquals(1, ConvivaReports.named("adSkipped").size());
        assertEquals(1, ConvivaReports.named("adBreakEnded").size());
    }

    @Test
    public void recreationAndANewIntentKeepOrSwitchTheChannel() throws Exception {
        ActivityController<DirectoTvActivity> c = open();
        // After recreation the channel id still comes from the launch intent.
        c.recreate();
        assertEquals("c2", c.get().contentId);

        // A second start (a channel tapped while this one plays in picture-in-picture) reaches
        // this screen's onNewIntent: the manifest makes it single-task.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, c.get().getPackageManager()
                .getActivityInfo(new ComponentName(c.get(), DirectoTvActivity.class), 0).launchMode);
        // The new intent carries only a channel id; the screen switches to c9 and shows the
        // spinner while it loads.
        c.newIntent(new Intent().putExtra(k(982541451117181204L), "c9"));
        assertEquals("c9", c.get().contentId);
        assertTrue(c.get().isSpinnerVisible());
    }
}

