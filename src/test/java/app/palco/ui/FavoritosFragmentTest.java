/*
 * Robolectric tests of the favourites list. Each test stores favourites in PrefsStore, either by
 * hand or by tapping the programme screen's favourite button, and then opens the list through
 * MainActivity's favourites button. It then checks which rows appear, what each row shows, and
 * which screen a tap starts. Row views come from measuring and laying out the RecyclerView by hand
 * in row(). Swipe deletion is tested by calling FavoritosTouchHandler's callbacks directly rather
 * than through a touch gesture.
 */
package app.palco.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import ads.PrefsStore;
import ads.ServerConfig;
import ads.TrackingState;
import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;
import strings.StringDecoder;

/** Favourites: what the programme and episode screens store, listed by FavoritosFragment (drawer item). */
@RunWith(RobolectricTestRunner.class)
public class FavoritosFragmentTest {

    /**
     * The application context; every PrefsStore read and write in these tests goes through it, so
     * entries stored here are the ones the fragment finds.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns StringDecoder's string for the id; extras and stored keys are compared against these
     * strings.
     */
    private static String t(long id) {
        return StringDecoder.decode(id);
    }

    /**
     * Taps the drawer's favourites button on a freshly set-up MainActivity, then drains the main
     * looper so the fragment transaction has committed before fragment_container is queried.
     */
    private FavoritosFragment openFavourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.favoritesButton.performClick();
        ShadowLooper.idleMainLooper();
        return (FavoritosFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** An episode favourite as the radio and TV episode screens store it. */
    private void storeEpisode(String programme, String episode, String type, String expiry) {
        // Field mapping used throughout: programme id in host, episode id in port, the row title
        // in path, the episode type in password (it picks the row icon and the screen a tap
        // opens), and the expiry date in region.
        ServerConfig f = new ServerConfig();
        f.host = programme;
        f.port = episode;
        f.path = "Episodio " + episode;
        f.scheme = "2024-05-01";
        f.password = type;
        f.region = expiry;
        PrefsStore.addChannel(ctx, f);
    }

    /**
     * A fixed 720x1280 measure and layout makes the visible rows bind, so
     * findViewHolderForAdapterPosition has a holder to return; a position not laid out yields
     * null.
     */
    private static RecyclerView.ViewHolder row(FavoritosFragment f, int position) {
        f.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        f.recyclerView.layout(0, 0, 720, 1280);
        return f.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void programmeFavouriteIsListedAndItsRowOpensTheProgramme() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The programme screen is set up with no active network, and the network is restored only
        // after setup; the programme data it shows is supplied below by calling onPostExecute
        // directly.
        shadowOf(cm).setActiveNetworkInfo(null);
        ProgramaActivity programme = Robolectric.buildActivity(ProgramaActivity.class,
                new Intent().putExtra(t(982385728487930132L), "p1")).setup().get();
        shadowOf(cm).setActiveNetworkInfo(online);
        JSONObject json = new JSONObject().put(t(982387364870469908L), "O Programa");
        // onPostExecute takes a four-element list here: the programme JSON holding the title "O
        // Programa", an empty JSON object and two nulls. That title is what the favourites row
        // shows later.
        programme.new LoadProgramTask().onPostExecute(new ArrayList<Object>(Arrays.asList(json, new JSONObject(), null, null)));
        programme.favoriteButton.performClick();
        // A programme favourite is looked up by its programme id plus a fixed StringDecoder string
        // in the slot where episode favourites keep their episode id.
        assertTrue(PrefsStore.hasChannel(ctx, "p1", t(982387373460404500L)));

        FavoritosFragment f = openFavourites();
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());
        assertEquals(View.GONE, f.noResultContainer.getVisibility());
        RecyclerView.ViewHolder vh = row(f, 0);
        assertEquals("O Programa", ((TextView) vh.itemView.findViewById(R.id.title)).getText().toString());
        // Programme rows hide the episode date that episode rows use.
        assertEquals(View.GONE, vh.itemView.findViewById(R.id.episode_date).getVisibility());

        vh.itemView.performClick();
        Intent opened = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ProgramaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p1", opened.getStringExtra(t(982385728487930132L)));

        // A second tap on the programme's favourite button takes it out of the list.
        programme.favoriteButton.performClick();
        // onResume is called by hand so the fragment reloads from PrefsStore after the entry was
        // removed on the programme screen; the empty panel then replaces the stale row.
        f.onResume();
        assertEquals(View.VISIBLE, f.noResultContainer.getVisibility());
    }

    @Test
    public void noFavouritesShowsTheEmptyPanel() {
        // With nothing stored, only the empty panel shows: the list and the spinner are both
        // hidden.
        FavoritosFragment f = openFavourites();
        assertEquals(View.VISIBLE, f.noResultContainer.getVisibility());
        assertEquals(View.GONE, f.recyclerView.getVisibility());
        assertEquals(View.GONE, f.spinnerContainer.getVisibility());
    }

    @Test
    public void expiredEpisodeDropsOutAndAnEpisodeRowShowsItsProgressAndOpensItsScreen() {
        // The type string that makes a row show radio_icon and open EpisodioRadioActivity, as
        // asserted below.
        String radio = t(982451295458670868L);
        storeEpisode("p2", "e2", radio, PrefsStore.NO_EXPIRY);
        // This entry's expiry, 2001-01-01, is in the past, so opening the list drops it from the
        // store itself and not only from the screen (see hasChannel below).
        storeEpisode("p3", "e3", radio, "2001-01-01");
        // Progress record for p2/e2. pageCount 30 and retryCount 120 give the bar 30 * 100 / 120 =
        // 25, the value asserted below.
        TrackingState progress = new TrackingState();
        progress.hitHost = "p2";
        progress.scriptName = "e2";
        progress.category = PrefsStore.NO_EXPIRY;
        progress.pageCount = 30;
        progress.retryCount = 120;
        PrefsStore.addProgram(ctx, progress);

        FavoritosFragment f = openFavourites();
        // Only p2/e2 survives the expiry check, so the adapter holds exactly one row.
        assertEquals(1, f.adapter.getItemCount());
        assertFalse(PrefsStore.hasChannel(ctx, "p3", "e3"));
        RecyclerView.ViewHolder vh = row(f, 0);
        assertEquals("Episodio e2", ((TextView) vh.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, vh.itemView.findViewById(R.id.radio_icon).getVisibility());
        ProgressBar bar = vh.itemView.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(25, bar.getProgress());

        vh.itemView.performClick();
        Intent opened = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(EpisodioRadioActivity.class.getName(), opened.getComponent().getClassName());
        // The radio episode screen receives the programme and episode ids under two StringDecoder
        // keys.
        assertEquals("p2", opened.getStringExtra(t(982406413050427668L)));
        assertEquals("e2", opened.getStringExtra(t(982406365805787412L)));
    }

    @Test
    public void swipingRowsDeletesThemUntilTheEmptyPanelShows() {
        // Two non-expiring TV episodes. The swipe below removes p5/e5 from row 0, so the most
        // recently stored entry is listed first.
        storeEpisode("p4", "e4", "tv", PrefsStore.NO_EXPIRY);
        storeEpisode("p5", "e5", "tv", PrefsStore.NO_EXPIRY);
        FavoritosFragment f = openFavourites();
        assertEquals(2, f.adapter.getItemCount());
        // The host's part: ItemTouchHelper recognises a left swipe on the first row.
        FavoritosTouchHandler swipe = new FavoritosTouchHandler(f, f.getContext());
        // Only a left swipe is allowed, with no drag directions.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT), swipe.getMovementFlags(f.recyclerView, row(f, 0)));

        // row(f, 0) lays the list out again, so the second swipe acts on the row left after the
        // first. After one swipe the list stays visible with one row; after the second the store
        // is empty and the empty panel replaces the list.
        swipe.onSwiped(row(f, 0), ItemTouchHelper.LEFT);
        assertEquals(1, f.adapter.getItemCount());
        assertFalse(PrefsStore.hasChannel(ctx, "p5", "e5"));
        assertTrue(PrefsStore.hasChannel(ctx, "p4", "e4"));
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());

        swipe.onSwiped(row(f, 0), ItemTouchHelper.LEFT);
        assertTrue(PrefsStore.getChannels(ctx).isEmpty());
        assertEquals(View.VISIBLE, f.noResultContainer.getVisibility());
        assertEquals(View.GONE, f.recyclerView.getVisibility());
    }
}
