/*
 * Robolectric tests for the slide-up info sheets. The programme sheet is reached through a loaded
 * ProgramaActivity's more button, and the episode sheet through a DetailPanel called directly. The
 * helpers move the main looper past the slide animation, send a synthetic vertical drag, and read
 * a view's bottom margin, which is how a sheet's slide position is seen. A sheet must close either
 * from its close button or from a drag longer than half its content height; closing detaches it
 * from the root layout and clears the field that held it.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.ProgramaActivityTest;
import pt.rtp.palco.R;

/** The info sheets: the programme sheet from the programme page's "more", the episode sheet. */
@RunWith(RobolectricTestRunner.class)
public class DetailPanelTest {

    /**
     * Advances the paused main looper by 400 ms, which in these tests is long enough for each open
     * or close animation to finish.
     */
    static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Sends down, move and up events at x = 10, moving from y = 100 to y = 100 + by, 10 ms apart,
     * so a positive value drags downward. It then runs the animation so any close has finished
     * before the asserts.
     */
    static void drag(View dragger, int by) {
        long t = SystemClock.uptimeMillis();
        dragger.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        dragger.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 + by, 0));
        dragger.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 + by, 0));
        animate();
    }

    /**
     * The cast only holds for views whose parent is a RelativeLayout, as the sheet content views
     * are here.
     */
    static int bottomMargin(View v) {
        return ((RelativeLayout.LayoutParams) v.getLayoutParams()).bottomMargin;
    }

    @Test
    public void programmeSheetSlidesInFilledAndClosesByTheButton() throws Exception {
        ProgramaActivity a = ProgramaActivityTest.loaded();

        a.moreButton.performClick();
        RelativeLayout sheet = a.playerHelper.programView;
        assertNotNull(sheet);
        // Right after the click and before the looper runs, the content sits one root height below
        // the bottom. After animate() the margin has reached 0.
        assertEquals(-a.rootLayout.getHeight(), bottomMargin(sheet.findViewById(R.id.detalhe_program_content)));
        animate();
        assertSame(a.rootLayout, sheet.getParent());
        assertEquals("O Programa", ((TextView) sheet.findViewById(R.id.detalhe_program_title)).getText().toString());
        assertEquals("RTP Palco", ((TextView) sheet.findViewById(R.id.detalhe_program_channel)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.detalhe_program_description)).getText().toString().startsWith("Uma descrição"));
        assertEquals(0, bottomMargin(sheet.findViewById(R.id.detalhe_program_content)));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.detalhe_program_dragger).getVisibility());

        // The close button of the sheet.
        sheet.findViewById(R.id.detalhe_program_click).performClick();
        animate();
        assertNull(a.playerHelper.programView);
        assertEquals(-1, a.rootLayout.indexOfChild(sheet));
    }

    @Test
    public void programmeSheetClosesOnlyWhenDraggedPastHalfItsHeight() throws Exception {
        ProgramaActivity a = ProgramaActivityTest.loaded();
        a.moreButton.performClick();
        animate();
        RelativeLayout sheet = a.playerHelper.programView;
        View content = sheet.findViewById(R.id.detalhe_program_content);
        View dragger = sheet.findViewById(R.id.detalhe_program_dragger);
        // Half the measured content height is the close threshold. The positive check makes sure
        // layout has happened, because with a height of 0 both drags would just be ±5 px.
        int half = content.getMeasuredHeight() / 2;
        assertTrue(half > 0);

        // A drag 5 px short of half leaves the sheet in place and brings the margin back to 0.
        drag(dragger, half - 5);
        assertSame(sheet, a.playerHelper.programView);
        assertEquals(0, bottomMargin(content));

        // A drag 5 px past half closes the sheet.
        drag(dragger, half + 5);
        assertNull(a.playerHelper.programView);
        assertEquals(-1, a.rootLayout.indexOfChild(sheet));
    }

    @Test
    public void episodeSheetShowsItsFieldsAndClosesByDragAndByTheButton() throws Exception {
        ProgramaActivity host = ProgramaActivityTest.loaded();
        DetailPanel panel = new DetailPanel();
        RelativeLayout root = host.rootLayout;

        // The episode sheet is held by panel.episodeView. The fourth text argument is null on
        // purpose, and the sheet still opens.
        panel.showEpisodeDetail(host, root, root.getHeight(), "O Programa", "Episódio 3", "Info", null,
                "HD", "16:9", "2024-05-01T20:00", "7 dias", "RTP Palco", "Texto do episódio");
        animate();
        RelativeLayout sheet = panel.episodeView;
        assertNotNull(sheet);
        assertEquals("O Programa", ((TextView) sheet.findViewById(R.id.detalhe_program_title)).getText().toString());
        assertEquals("Episódio 3", ((TextView) sheet.findViewById(R.id.detalhe_episode_title)).getText().toString());
        assertEquals("7 dias", ((TextView) sheet.findViewById(R.id.detalhe_episode_disponibilidade)).getText().toString());
        assertEquals("RTP Palco", ((TextView) sheet.findViewById(R.id.detalhe_episode_channel)).getText().toString());
        assertEquals("Texto do episódio", ((TextView) sheet.findViewById(R.id.detalhe_episode_description)).getText().toString());
        View content = sheet.findViewById(R.id.detalhe_episode_content);
        assertEquals(0, bottomMargin(content));

        drag(sheet.findViewById(R.id.detalhe_episode_dragger), content.getMeasuredHeight() / 2 + 5);
        assertNull(panel.episodeView);
        assertEquals(-1, root.indexOfChild(sheet));

        // The same panel is opened again after the drag close, to show it can be shown a second
        // time, and then closed with its button.
        panel.showEpisodeDetail(host, root, root.getHeight(), "O Programa", "Episódio 3", "Info", null,
                "HD", "16:9", "2024-05-01T20:00", "7 dias", "RTP Palco", "Texto do episódio");
        animate();
        sheet = panel.episodeView;
        sheet.findViewById(R.id.detalhe_episode_click).performClick();
        animate();
        assertNull(panel.episodeView);
        assertEquals(-1, root.indexOfChild(sheet));
    }
}
