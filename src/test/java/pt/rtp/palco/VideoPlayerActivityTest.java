/*
 * Tests VideoPlayerActivity as launched by the intent EmbaixadorActivity's play button really
 * sends, so the extras match what the player reads. fromAmbassadorPage fills that page's pageData
 * with an address, an image, a subtitle and an id, clicks play and captures the started intent;
 * open builds the player from it. Tests drive the lifecycle through the controller and call
 * playerListener directly. VideoTracks.map gives the track selector two video tracks, so
 * rebuilding, DRM setup, the quality dialog, picture-in-picture and the finish broadcast can be
 * checked.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.RemoteAction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;

import ads.NavItem;
import ads.RemoteConfig;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.TrackGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    // The address form the ambassador page keeps as it is (its own prefix check).
    private static final String URL = StringDecoder.decode(982490740438317332L) + "//example.invalid/v";

    /** The intent the ambassador page's play button sends. */
    private static Intent fromAmbassadorPage() throws Exception {
        // A real ambassador page is built so its own click handler creates the intent, rather than
        // the test copying the extras by hand.
        EmbaixadorActivity page = Robolectric.buildActivity(EmbaixadorActivity.class).setup().get();
        page.pageData = new JSONObject()
                .put(StringDecoder.decode(982490813452761364L), URL)
                .put(StringDecoder.decode(982490611589298452L), "img")
                .put(StringDecoder.decode(982490491330214164L), "Subtitle")
                .put(StringDecoder.decode(982490379661064468L), "v1");
        // The click starts the player activity; Robolectric only records the intent, which the
        // next line returns.
        page.playButton.performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    private static ActivityController<VideoPlayerActivity> open() throws Exception {
        return Robolectric.buildActivity(VideoPlayerActivity.class, fromAmbassadorPage()).setup();
    }

    @Test
    public void playsTheAmbassadorVideoWithDrmAndShowsItWhenReady() throws Exception {
        Intent sent = fromAmbassadorPage();
        assertEquals(VideoPlayerActivity.class.getName(), sent.getComponent().getClassName());
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, sent).setup().get();

        assertEquals(URL, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(a.player.getPlayWhenReady());
        // The player is built with a DRM session manager even for this address.
        assertTrue(a.drmSessionManager instanceof DefaultDrmSessionManager);
        assertSame(a.player, a.playerView.getPlayer());
        // The view stays invisible until the listener sees STATE_READY.
        assertEquals(View.INVISIBLE, a.playerView.getVisibility());
        a.playerListener.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(View.VISIBLE, a.playerView.getVisibility());
    }

    @Test
    public void pauseReleasesAndResumeRebuildsAtTheSavedPosition() throws Exception {
        ActivityController<VideoPlayerActivity> c = open();
        VideoPlayerActivity a = c.get();
        a.playerListener.onPlaybackStateChanged(Player.STATE_READY);
        a.player.seekTo(5000);
        Player first = a.player;

        // Pausing releases the player and detaches it from the view.
        c.pause();
        assertNull(a.player);
        assertNull(a.playerView.getPlayer());

        // Resuming builds a new player that starts at the saved 5000 ms on the same address.
        c.resume();
        assertNotSame(first, a.player);
        assertEquals(5000, a.player.getCurrentPosition());
        assertEquals(URL, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void leavingWhileBufferingAndReturningRebuildsThePlayer() throws Exception {
        ActivityController<VideoPlayerActivity> c = open();
        // Pause and resume happen before STATE_READY is ever reported, and a player must still be
        // rebuilt.
        c.pause().resume();
        assertNotNull(c.get().player);
    }

    @Test
    public void recreationKeepsTheVideoAndTheChosenQuality() throws Exception {
        ActivityController<VideoPlayerActivity> c = open();
        // Gives the controller one group with two video tracks built from 800000 and 2500000; the
        // override's index 1 chooses the second.
        TrackGroup group = VideoTracks.map(c.get().controller, 800000, 2500000);
        c.get().controller.setParameters(c.get().controller.getParameters().buildUpon()
                .addOverride(new com.google.android.exoplayer2.trackselection.TrackSelectionOverride(group, 1)).build());

        // After recreation the address, subtitle, id and the override on track 1 must all survive.
        c.recreate();
        VideoPlayerActivity a = c.get();
        assertEquals(URL, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Subtitle", a.mediaSubtitle);
        assertEquals("v1", a.mediaId);
        assertEquals(java.util.Collections.singletonList(1), a.controller.getParameters().overrides.get(group).trackIndices);
    }

    @Test
    public void qualityDialogListsAutoThenEachTrackAndAppliesTheChoice() throws Exception {
        VideoPlayerActivity a = open().get();
        TrackGroup group = VideoTracks.map(a.controller, 800000, 2500000);

        a.settingsButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Three rows: Auto first, then one row per track in the group.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        NavItem auto = (NavItem) dialog.getListView().getAdapter().getItem(0);
        assertTrue(auto.selected);
        // Row 2 is track index 1, whose value of 2500000 appears as a label starting with "2500".
        assertTrue(((NavItem) dialog.getListView().getAdapter().getItem(2)).label.startsWith("2500"));

        // Because Auto occupies row 0, picking row 2 overrides track index 1.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(java.util.Collections.singletonList(1), a.controller.getParameters().overrides.get(group).trackIndices);

        a.settingsButton.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Reopening the dialog marks the current override, so Auto is no longer selected.
        assertFalse(((NavItem) dialog.getListView().getAdapter().getItem(0)).selected);
        assertTrue(((NavItem) dialog.getListView().getAdapter().getItem(2)).selected);
        // Choosing Auto removes every override.
        shadowOf(dialog).clickOnItem(0);
        assertTrue(a.controller.getParameters().overrides.isEmpty());
    }

    @Test
    public void pictureInPictureTogglesPlaybackThroughItsActionAndClosesWhenDismissed() throws Exception {
        // Declaring the feature is what makes the picture-in-picture button visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ActivityController<VideoPlayerActivity> c = open();
        VideoPlayerActivity a = c.get();
        assertEquals(View.VISIBLE, a.pipButton.getVisibility());

        a.pipButton.performClick();
        assertTrue(a.isInPictureInPictureMode());
        // The mode change is delivered by hand; the activity then registers itself as
        // App.videoPlayerActivity and hides the player controls.
        a.onPictureInPictureModeChanged(true, new Configuration());
        assertSame(a, App.videoPlayerActivity);
        assertFalse(a.playerView.getUseController());

        // Parameters built while playing carry the pause action first; sending its intent and
        // draining the looper pauses the player, and the play action built next resumes it.
        RemoteAction pause = a.buildPipParams(true).getActions().get(0);
        pause.getActionIntent().send();
        ShadowLooper.idleMainLooper();
        assertFalse(a.player.getPlayWhenReady());
        RemoteAction play = a.buildPipParams(false).getActions().get(0);
        play.getActionIntent().send();
        ShadowLooper.idleMainLooper();
        assertTrue(a.player.getPlayWhenReady());

        // Pausing and stopping while in picture-in-picture keeps the player alive.
        c.pause().stop();
        assertNotNull(a.player);
        // Leaving picture-in-picture clears App.videoPlayerActivity, and within 300 ms of looper
        // time the screen finishes.
        a.onPictureInPictureModeChanged(false, new Configuration());
        assertNull(App.videoPlayerActivity);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theFinishBroadcastClosesTheScreen() throws Exception {
        VideoPlayerActivity a = open().get();
        // The broadcast is delivered on the main looper, so the looper is drained before the
        // check.
        a.sendBroadcast(new Intent(RemoteConfig.finishAction));
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPlayerErrorReleasesThePlayer() throws Exception {
        VideoPlayerActivity a = open().get();
        // A network error releases the player, its link to the view and the DRM manager, but
        // leaves the screen open.
        a.playerListener.onPlayerError(new PlaybackException("boom", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        assertNull(a.player);
        assertNull(a.playerView.getPlayer());
        assertNull(a.drmSessionManager);
        assertFalse(a.isFinishing());
    }
}
