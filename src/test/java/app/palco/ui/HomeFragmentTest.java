/*
 * Each test starts from a MainActivity set up in setUp, with a fresh HttpServer bound to a free
 * loopback port. Tests build a config JSON with o, a, arraySection and config, whose endpoint URLs
 * point at paths served by that server. They then set it as RemoteConfig.configJson and call
 * HomeFragment.loadContent. AsyncTask work runs on the calling thread and idle() drains the main
 * looper, so the built views are in homeContent by the time the assertions run. Assertions read
 * homeContent's children by index or tag, click them, and check the Intent recorded by the
 * activity's shadow or the latest AlertDialog. Static RemoteConfig and MainActivity fields are
 * reset in setUp and tearDown so each test starts from the same values.
 */
package app.palco.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import ads.PrefsStore;
import ads.RemoteConfig;
import ads.TrackingState;
import pt.rtp.palco.DirectoRadioActivity;
import pt.rtp.palco.DirectoTvActivity;
import pt.rtp.palco.EmbaixadorActivity;
import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.MessageBlockingActivity;
import pt.rtp.palco.PalcoActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;
import pt.rtp.palco.ShelfDetailActivity;
import pt.rtp.palco.WelcomeScreenActivity;
import strings.StringDecoder;

/**
 * Home: the app starts MainActivity, which adds HomeFragment. The content server is played by a
 * loopback HTTP server: the config the app would have loaded names its endpoints, and the load
 * task fetches them with its own code; JSON keys are the decoder stand-in's tokens of the ids the
 * reading code uses.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Created and started in setUp and stopped in tearDown; serve() adds one handler context per
     * path.
     */
    private HttpServer server;
    private MainActivity activity;
    /**
     * The HomeFragment in fragment_container after setup; load(), child() and the assertions all
     * act on it.
     */
    private HomeFragment home;

    /**
     * Returns StringDecoder's string for the id, used for JSON keys, expected values and extra
     * names.
     */
    private static String k(long id) {
        return StringDecoder.decode(id);
    }

    /** A JSON object from key/value pairs; a Long key is a decoder id. */
    private static JSONObject o(Object... kv) throws Exception {
        // Arguments are read two at a time, key then value, so they must come in pairs; an odd
        // count throws ArrayIndexOutOfBoundsException at the last key. A key that is neither Long
        // nor String fails the cast.
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.put(kv[i] instanceof Long ? k((Long) kv[i]) : (String) kv[i], kv[i + 1]);
        }
        return j;
    }

    private static JSONArray a(Object... items) {
        JSONArray arr = new JSONArray();
        for (Object x : items) arr.put(x);
        return arr;
    }

    /** Serves body at path on the loopback server and returns its URL. */
    private String serve(String path, JSONObject body) {
        // The body is serialised once. Every request to the path gets status 200 with this byte
        // length as the content length.
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // Port 0 was requested, so the real port is read back from the bound address to build a
        // URL the load task can reach.
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + path;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port on the loopback address; a backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        // Load tasks run their background step in line; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With splashPending false, the activity set up here skips the splash, which the first two
        // tests turn on themselves.
        MainActivity.splashPending = false;
        // Clearing the config and the last response means the Home built in setup loads nothing;
        // each test supplies its own config through load().
        RemoteConfig.configJson = null;
        RemoteConfig.lastResponse = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The server's token, as refreshToken would have left it.
        RemoteConfig.authToken = "token";
        // The token is valid for one more hour (3 600 000 ms).
        RemoteConfig.tokenExpiryMs = System.currentTimeMillis() + 3600_000L;
        // firstRunStartsWelcomeForResult deletes PrefsStore.SETTINGS_FILE to get the welcome
        // screen; the other tests run after this call.
        PrefsStore.clearFirstLaunch(activity.getApplicationContext());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so a config set by one test does not remain in the static field for the next.
        RemoteConfig.configJson = null;
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms and runs every task due by then, including
        // results posted with short delays.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Reloads Home through its own load task with this config. */
    private void load(JSONObject config) {
        // Once configJson is set, loadContent fetches the served URLs on the calling thread;
        // idle() then delivers the result on the main looper and builds the views.
        RemoteConfig.configJson = config;
        home.loadContent();
        idle();
    }

    /** A config section of the "fetch an array" kind. */
    private JSONObject arraySection(String path, String name, String layout, String type, String title, JSONArray items) throws Exception {
        String url = serve(path, o(982581480212379924L, items));
        return o(982582025673226516L, k(982581574701660436L), 982581536046954772L, url,
                982581450147608852L, name, 982581428672772372L, title, 982581402902968596L, "https://x/" + path,
                982581347068393748L, layout, 982581291233818900L, "#FF123456", 982581239694211348L, type);
    }

    /** The config the app would have loaded: a slideshow endpoint and the section list. */
    private JSONObject config(JSONArray slides, JSONObject... sections) throws Exception {
        // The slides are served at /slides. The same slideshow object and the same section array
        // are each placed under two keys.
        JSONObject slideshow = o(982582734342830356L, serve("/slides", o(982582678508255508L, slides)));
        return o(982582820242176276L, slideshow, 982582777292503316L, slideshow,
                982582085802768660L, a((Object[]) sections), 982582055737997588L, a((Object[]) sections));
    }

    /**
     * homeContent holds one child even when nothing loads. Each array section adds a title at an
     * odd index and its list at the next one, so section i sits at 1 + 2i and 2 + 2i.
     */
    private View child(int index) {
        return home.homeContent.getChildAt(index);
    }

    private View itemOf(RecyclerView list, int position) {
        // Exact width 1080 and height up to 2000, then a layout at the measured height, so the
        // rows bind. A position that did not bind gives a null holder and a NullPointerException
        // here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextStarted() {
        // Pops the next recorded started intent; it is null when nothing was started, as the
        // programme-cell test asserts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startWithoutServerShowsSplashThenAnEmptyHome() {
        MainActivity.splashPending = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment fresh = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.VISIBLE, fresh.splashImage.getVisibility());
        // Advancing 1600 ms runs the splash's delayed work. The config was cleared in setUp, so
        // loading yields nothing and only the initial child remains.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        // No config could be loaded: the splash and the spinner are gone and no content shows.
        assertEquals(View.GONE, fresh.splashImage.getVisibility());
        assertEquals(View.GONE, fresh.spinnerContainer.getVisibility());
        assertEquals(View.VISIBLE, fresh.nestedScrollView.getVisibility());
        assertEquals(1, fresh.homeContent.getChildCount());
    }

    @Test
    public void leavingHomeDuringTheSplashDoesNotCrash() {
        MainActivity.splashPending = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Leaving Home through menu_sobre while the splash is still pending; the delayed splash
        // work then runs on a fragment that is no longer shown, and the activity must still be
        // alive.
        main.findViewById(R.id.menu_sobre).performClick();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertFalse(main.isFinishing());
    }

    @Test
    public void loadBuildsShelfAndItemOpensProgramme() throws Exception {
        // One programme. The shelf's adapter reports 2 items: this programme plus the extra last
        // cell tested in lastProgrammeCellOpensShowsOnTheShelfCategory.
        JSONArray programs = a(o(982450672688412948L, "Programa A", 982450449350113556L, "img", 982451175199586580L, "prog-a"));
        load(config(new JSONArray(), arraySection("/programas", "list", k(982583056465377556L), "t", "Programas", programs)));

        assertEquals(View.GONE, home.spinnerContainer.getVisibility());
        assertEquals(View.VISIBLE, home.nestedScrollView.getVisibility());
        Button title = (Button) child(1);
        assertEquals("Programas", title.getText().toString());
        RecyclerView shelf = (RecyclerView) child(2);
        assertEquals(2, shelf.getAdapter().getItemCount());

        itemOf(shelf, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(ProgramaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("prog-a", intent.getStringExtra(k(982385728487930132L)));
    }

    /**
     * Builds a slide from its type, media, programme id and slug; every other field gets fixed
     * text, "img", or an empty string that the tests never check.
     */
    private static JSONObject slide(String type, String media, String programId, String slug) throws Exception {
        return o(982582605493811476L, type, 982582558249171220L, media, 982582511004530964L, programId,
                982582463759890708L, "Slide", 982582442285054228L, slug, 982582416515250452L, "",
                982582364975642900L, "Destaque", 982582304846100756L, "img", 982582261896427796L, "img",
                982582240421591316L, "", 982582175997081876L, "", 982582133047408916L, "");
    }

    private static void assertStarted(Intent intent, Class<?> target, long key, String value) {
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(k(key)));
    }

    @Test
    public void slideshowPagesRouteByKind() throws Exception {
        // Four slides, one per route asserted below: radio live, TV live, radio episode, and a
        // programme page.
        load(config(a(slide(k(982567594583111956L), "antena-1", "", ""),
                slide("tv", "rtp-1", "", ""),
                slide(k(982567457144158484L), k(982567521568667924L), "prog-3", "ep-3"),
                slide("x", k(982567521568667924L), "prog-4", k(982567461439125780L)))));

        ViewPager pager = home.slideshow;
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, home.dotsIndicator.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // Setting the page without smooth scrolling and then idling lets the pager create that
            // page before findViewWithTag looks for it by prefix plus index.
            pager.setCurrentItem(i, false);
            idle();
            pager.findViewWithTag(k(982442361926695188L) + i).performClick();
            started[i] = nextStarted();
        }
        assertStarted(started[0], DirectoRadioActivity.class, 982400511765362964L, "antena-1");
        assertStarted(started[1], DirectoTvActivity.class, 982541451117181204L, "rtp-1");
        assertStarted(started[2], EpisodioRadioActivity.class, 982406413050427668L, "prog-3");
        assertEquals("ep-3", started[2].getStringExtra(k(982406365805787412L)));
        assertStarted(started[3], ProgramaActivity.class, 982385728487930132L, "prog-4");
    }

    @Test
    public void channelShelfOpensLiveRadioOrTv() throws Exception {
        // The two channels differ only in their type field: the StringDecoder value opens live
        // radio and "tv" opens live TV.
        JSONArray channels = a(o(982449062075676948L, "antena-1", 982449014831036692L, k(982570102844012820L), 982445415648442644L, "img"),
                o(982449062075676948L, "rtp-1", 982449014831036692L, "tv", 982445415648442644L, "img"));
        load(config(new JSONArray(), arraySection("/canais", k(982584465214650644L), "", "", "Em direto", channels)));

        // For this section kind the title row is a ViewGroup whose second child holds the text,
        // not a Button as for the array sections.
        assertEquals("Em direto", ((TextView) ((android.view.ViewGroup) child(1)).getChildAt(1)).getText().toString());
        RecyclerView list = (RecyclerView) child(2);
        itemOf(list, 0).performClick();
        Intent radio = nextStarted();
        assertStarted(radio, DirectoRadioActivity.class, 982400511765362964L, "antena-1");
        // The live radio intent also carries a boolean extra set to true.
        assertTrue(radio.getBooleanExtra(k(982400464520722708L), false));
        itemOf(list, 1).performClick();
        assertStarted(nextStarted(), DirectoTvActivity.class, 982541451117181204L, "rtp-1");
    }

    @Test
    public void continueWatchingOpensEpisodeAndLongPressRemovesIt() throws Exception {
        Context context = activity.getApplicationContext();
        // A stored progress record: programme id in hitHost, episode id in scriptName, "tv" in url
        // (so a tap opens EpisodioTvActivity), title in section, image in referrer.
        TrackingState state = new TrackingState();
        state.hitHost = "prog-1";
        state.scriptName = "ep-1";
        state.url = "tv";
        state.section = "Episódio 1";
        state.title = "";
        state.referrer = "img";
        state.category = PrefsStore.NO_EXPIRY;
        PrefsStore.addProgram(context, state);
        // This section has no endpoint URL; its list comes from the progress records stored just
        // above.
        load(config(new JSONArray(), o(982582025673226516L, k(982581832399698196L), 982581763680221460L, k(982584332070664468L),
                982581742205384980L, "Continuar a ver", 982581660601006356L, "#FF000000")));

        // The continue-watching title and list are found by tags 100 and 101 rather than by index.
        assertEquals("Continuar a ver", ((TextView) home.homeContent.findViewWithTag(100)).getText().toString());
        RecyclerView list = home.homeContent.findViewWithTag(101);
        itemOf(list, 0).performClick();
        Intent intent = nextStarted();
        assertStarted(intent, EpisodioTvActivity.class, 982406413050427668L, "prog-1");
        assertEquals("ep-1", intent.getStringExtra(k(982406365805787412L)));

        // A long press asks for confirmation. The positive button removes the record from
        // PrefsStore, and after idling both tagged views are gone from homeContent.
        itemOf(list, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PrefsStore.getPrograms(context).isEmpty());
        assertNull(home.homeContent.findViewWithTag(100));
        assertNull(home.homeContent.findViewWithTag(101));
    }

    @Test
    public void shelfTitleButtonsOpenShelfDetailWithTheirMode() throws Exception {
        // One item holding only an image, reused by every section.
        JSONArray one = a(o(982450449350113556L, "img"));
        load(config(new JSONArray(),
                arraySection("/videos", "list", k(982584216106547476L), "", "Vídeos", one),
                arraySection("/radios", "list", k(982584147387070740L), "", "Rádios", one),
                arraySection("/episodios", "list", k(982583159544592660L), k(982583138069756180L), "Episódios", one),
                arraySection("/programas", "list", k(982583056465377556L), "", "Programas", one),
                arraySection("/destaques", "list", k(982582987745900820L), "", "Destaques", one)));

        // Expected mode per section, in section order. Each title at child(1 + 2i) opens
        // ShelfDetailActivity with its title and this mode as extras.
        long[] modes = {982576798698027284L, 982592526868265236L, 982574565315033364L, 982562629600917780L, 982579435807947028L};
        String[] titles = {"Vídeos", "Rádios", "Episódios", "Programas", "Destaques"};
        for (int i = 0; i < 5; i++) {
            Button title = (Button) child(1 + 2 * i);
            assertEquals(titles[i], title.getText().toString());
            title.performClick();
            Intent intent = nextStarted();
            assertStarted(intent, ShelfDetailActivity.class, 982454216036432148L, titles[i]);
            assertEquals(k(modes[i]), intent.getStringExtra(k(982454121547151636L)));
        }
    }

    @Test
    public void shelfItemsOpenEpisodeOrProgramme() throws Exception {
        // The two video items differ only in the episode field: "ep-v" opens the episode, while
        // the StringDecoder value opens the programme instead. The radio item here opens a
        // programme.
        load(config(new JSONArray(),
                arraySection("/videos", "list", k(982584216106547476L), "", "Vídeos",
                        a(o(982450230306781460L, "prog-v", 982450183062141204L, "ep-v"),
                          o(982450230306781460L, "prog-w", 982450183062141204L, k(982569669052315924L)))),
                arraySection("/radios", "list", k(982584147387070740L), "", "Rádios",
                        a(o(982444298956945684L, "prog-r", 982444251712305428L, k(982568741339379988L)))),
                arraySection("/episodios", "list", k(982583159544592660L), k(982583138069756180L), "Episódios",
                        a(o(982451462962395412L, "prog-e", 982451415717755156L, "ep-e"))),
                arraySection("/destaques", "list", k(982582987745900820L), "", "Destaques",
                        a(o(982450874551875860L, "prog-d", 982450827307235604L, "ep-d")))));

        // The four lists sit at child(2), child(4), child(6) and child(8), following the section
        // order above.
        itemOf((RecyclerView) child(2), 0).performClick();
        Intent episode = nextStarted();
        assertStarted(episode, EpisodioTvActivity.class, 982406413050427668L, "prog-v");
        assertEquals("ep-v", episode.getStringExtra(k(982406365805787412L)));
        itemOf((RecyclerView) child(2), 1).performClick();
        assertStarted(nextStarted(), ProgramaActivity.class, 982385728487930132L, "prog-w");
        itemOf((RecyclerView) child(4), 0).performClick();
        assertStarted(nextStarted(), ProgramaActivity.class, 982385728487930132L, "prog-r");
        itemOf((RecyclerView) child(6), 0).performClick();
        assertStarted(nextStarted(), EpisodioTvActivity.class, 982406413050427668L, "prog-e");
        itemOf((RecyclerView) child(8), 0).performClick();
        assertStarted(nextStarted(), EpisodioTvActivity.class, 982406413050427668L, "prog-d");
    }

    @Test
    public void lastProgrammeCellOpensShowsOnTheShelfCategory() throws Exception {
        // One programme leaves the extra last cell at position 1.
        load(config(new JSONArray(), arraySection("/programas", "list", k(982583056465377556L), "", "Programas",
                a(o(982450449350113556L, "img", 982451175199586580L, "prog-a")))));

        itemOf((RecyclerView) child(2), 1).performClick();
        // Idling commits the fragment switch. The cell replaces Home with ShowsFragment, sets the
        // drawer selection to item 1, and starts no activity.
        idle();
        ShowsFragment shows = (ShowsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(k(982566714114816276L), shows.initialCategory);
        assertEquals(1, activity.selectedItem);
        assertNull(nextStarted());
    }

    @Test
    public void stagesAndAmbassadorBlockOpenTheirScreens() throws Exception {
        // The same rows array is placed under two metadata keys.
        JSONArray rows = a(o(982447932499278100L, "prog-9", 982447885254637844L, k(982568238828206356L)));
        JSONObject metadata = o(982583966998444308L, "img", 982583859624261908L, "Embaixador", 982583743660144916L, "Sobre",
                982565584538417428L, "emb-1", 982566280323119380L, "emb-1", 982583464487270676L, rows, 982566821488998676L, rows);
        // A block of kind "obj" whose metadata is served at /embaixador and fetched by the same
        // load as the list sections.
        JSONObject block = o(982582025673226516L, "obj", 982582004198390036L, k(982581205334472980L), 982581948363815188L, k(982581183859636500L),
                982581136614996244L, serve("/embaixador", o(982580835967285524L, metadata)),
                982581059305584916L, "Embaixadores", 982580977701206292L, k(982584082962561300L),
                982580921866631444L, "#FF000000", 982580870327023892L, k(982584061487724820L));
        load(config(new JSONArray(),
                arraySection("/palcos", "list", k(982583258328840468L), k(982583236854003988L), "Palcos", a(o(982445166540339476L, "palco-2"))),
                block));

        // The stages list is at child(2). The block follows it: a title TextView at child(3), an
        // image at child(4), and a details ViewGroup at child(5) whose children are the name (0),
        // a button (2) and a programme list (3).
        itemOf((RecyclerView) child(2), 0).performClick();
        assertStarted(nextStarted(), PalcoActivity.class, 982416076726843668L, "palco-2");
        assertEquals("Embaixadores", ((TextView) child(3)).getText().toString());
        ((ImageView) child(4)).performClick();
        assertStarted(nextStarted(), EmbaixadorActivity.class, 982457256873277716L, "emb-1");
        android.view.ViewGroup details = (android.view.ViewGroup) child(5);
        assertEquals("Embaixador", ((TextView) details.getChildAt(0)).getText().toString());
        details.getChildAt(2).performClick();
        assertStarted(nextStarted(), EmbaixadorActivity.class, 982457256873277716L, "emb-1");
        itemOf((RecyclerView) details.getChildAt(3), 0).performClick();
        assertStarted(nextStarted(), ProgramaActivity.class, 982385728487930132L, "prog-9");
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void linkIconsOpenTheirAddress() throws Exception {
        // Three icons with empty fields; each link's address is repeated under two keys.
        JSONObject icon = o(982579629081475348L, "", 982583314163415316L, "", 982583284098644244L, "");
        JSONArray links = a(o(982564974653061396L, "https://a.example/1", 982575338409146644L, "https://a.example/1"),
                o(982564974653061396L, "https://a.example/2", 982575338409146644L, "https://a.example/2"),
                o(982564974653061396L, "https://a.example/3", 982575338409146644L, "https://a.example/3"));
        JSONObject config = config(new JSONArray());
        // Icons, heading text and links go straight into the top-level config, not into a section.
        config.put(k(982579903959382292L), a(icon, icon, icon));
        config.put(k(982579792290232596L), "Siga-nos");
        config.put(k(982565163631622420L), links);
        config.put(k(982575527387707668L), links);
        load(config);

        // Two 300 px icons fill the first row; the third starts a new one.
        home.homeContent.findViewWithTag(k(982583288393611540L) + 0).performClick();
        Intent first = nextStarted();
        assertEquals(k(982565090617178388L), first.getAction());
        assertEquals("https://a.example/1", first.getDataString());
        home.homeContent.findViewWithTag(k(982583318458382612L) + 2).performClick();
        Intent third = nextStarted();
        assertEquals(k(982575454373263636L), third.getAction());
        assertEquals("https://a.example/3", third.getDataString());
    }

    @Test
    public void forcedUpdateOpensBlockingScreenAndBuildsNothing() throws Exception {
        // A section with one empty item, plus an update object set to "on" with version "99.0" and
        // a message.
        JSONObject config = config(new JSONArray(), arraySection("/programas", "list", k(982583056465377556L), "", "Programas", a(o())));
        config.put(k(982584890416412948L), o(982584791632165140L, k(982584740092557588L), 982584731502622996L, "on",
                982584667078113556L, "99.0", 982584602653604116L, "Atualize a aplicação"));
        load(config);

        // Loading starts MessageBlockingActivity with the message and a true flag and builds no
        // sections: homeContent keeps only its initial child and the spinner is hidden.
        Intent intent = nextStarted();
        assertStarted(intent, MessageBlockingActivity.class, 982453335568136468L, "Atualize a aplicação");
        assertTrue(intent.getBooleanExtra(k(982453301208398100L), false));
        assertEquals(1, home.homeContent.getChildCount());
        assertEquals(View.GONE, home.spinnerContainer.getVisibility());
    }

    @Test
    public void updateDialogOffersTheStorePage() throws Exception {
        JSONObject config = config(new JSONArray());
        // The same shape of update object under a different key gives a dialog instead of the
        // blocking screen.
        config.put(k(982572082823936276L), o(982571898140342548L, k(982571846600734996L), 982571838010800404L, "on",
                982571773586290964L, "99.0", 982571743521519892L, "Há uma nova versão"));
        load(config);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Há uma nova versão", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = nextStarted();
        assertEquals(k(982578757203114260L), store.getAction());
        // Confirming the dialog opens a URL built from a fixed prefix and the app's package name.
        assertEquals(k(982578641238997268L) + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void noticeIsShownOncePerLabel() throws Exception {
        JSONObject config = config(new JSONArray());
        // A notice labelled "aviso-7". Once it has been confirmed, loading the same config again
        // must not show it.
        config.put(k(982571984039688468L), o(982571464348645652L, k(982571417104005396L),
                982571408514070804L, "aviso-7", 982571382744267028L, "Aviso importante"));
        load(config);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aviso importante", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // reset() clears the recorded latest dialog, so any new dialog from the second load would
        // be detected.
        ShadowAlertDialog.reset();
        load(config);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstRunStartsWelcomeForResult() throws Exception {
        Context context = activity.getApplicationContext();
        // Deleting the settings file makes the load behave as a first run.
        PrefsStore.deleteFile(context, PrefsStore.SETTINGS_FILE);
        String welcomeUrl = RemoteConfig.welcomeUrl;
        // The welcome URL serves an object with two one-element arrays; the previous value is
        // restored in finally even if the load throws.
        RemoteConfig.welcomeUrl = serve("/boas-vindas", o(982584542524061972L, a(o()), 982584495279421716L, a(o())));
        try {
            load(config(new JSONArray()));
        } finally {
            RemoteConfig.welcomeUrl = welcomeUrl;
        }

        ShadowActivity.IntentForResult welcome = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WelcomeScreenActivity.class.getName(), welcome.intent.getComponent().getClassName());
        // The welcome screen is started for result with request code 2000, and no dialog is shown
        // alongside it.
        assertEquals(2000, welcome.requestCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void headerFadesInOverTheFirst300Pixels() throws Exception {
        // A single programme slide gives the header a slideshow to scroll over.
        load(config(a(slide("x", k(982567521568667924L), "prog-1", k(982567461439125780L)))));
        // A short viewport over the slideshow leaves room to scroll.
        home.nestedScrollView.layout(0, 0, home.nestedScrollView.getWidth(), 200);

        // scrollListener is called directly after each scrollTo. The alpha values fit 0.8 ×
        // min(scroll / 300, 1): 150 gives 0.4, 400 stays at the 0.8 cap, and 0 gives 0.
        home.nestedScrollView.scrollTo(0, 150);
        home.scrollListener.onScrollChanged();
        assertEquals(0.4f, home.menuBackground.getAlpha(), 0.001f);
        // The current slide's image moves down with the scroll (parallax).
        View slideImage = home.slideshow.findViewWithTag(k(982442361926695188L) + 0).findViewById(R.id.slideshow_image);
        assertTrue(((android.view.ViewGroup.MarginLayoutParams) slideImage.getLayoutParams()).topMargin > 0);
        home.nestedScrollView.scrollTo(0, 400);
        home.scrollListener.onScrollChanged();
        assertEquals(0.8f, home.menuBackground.getAlpha(), 0.001f);
        home.nestedScrollView.scrollTo(0, 0);
        home.scrollListener.onScrollChanged();
        assertEquals(0f, home.menuBackground.getAlpha(), 0.001f);
        // Back at the top, the parallax margin returns to zero.
        assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) slideImage.getLayoutParams()).topMargin);
    }

    @Test
    public void menuButtonsOpenSearchAndTheDrawer() {
        // The search button starts SearchActivity; the side button opens the drawer from the start
        // edge.
        home.menuSearch.performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        home.menuSide.performClick();
        // One second of looper time runs the drawer's posted animation steps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The slide advances on drawing, which this host does not do by itself.
        drawer.computeScroll();
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
    }
}
