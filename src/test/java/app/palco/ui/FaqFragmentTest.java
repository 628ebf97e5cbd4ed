/*
 * Opens the FAQ screen from the drawer with AsyncTasks running inline. Setup's own load gets no
 * answer, which shows the unexpected-error toast. The second test feeds two question cards through
 * FaqLoadTask.onPostExecute and checks that tapping a card's question row opens its answer and
 * recolours the question. Opening another card closes the first, so only one answer is open at a
 * time.
 */
package app.palco.ui;

import static app.palco.ui.ContentJson.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;

/** FAQ screen (drawer → FaqFragment): expandable question cards, one open at a time. */
@RunWith(RobolectricTestRunner.class)
public class FaqFragmentTest {

    MainActivity activity;
    FaqFragment faq;

    @Before
    public void openFromDrawer() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.menu_perguntas_frequentes).performClick();
        ShadowLooper.idleMainLooper();
        faq = (FaqFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns null if the position has not been laid out yet.
     */
    FaqFragment.FaqAdapter.FaqViewHolder card(int i) {
        return (FaqFragment.FaqAdapter.FaqViewHolder) faq.recyclerView.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void unreachableServerShowsTheUnexpectedErrorToast() {
        // The toast text comes from the erro_nao_esperado string resource.
        assertEquals(activity.getString(R.string.erro_nao_esperado), faq.toastMessage.getText().toString());
        assertEquals(View.VISIBLE, faq.toastContainer.getVisibility());
        assertEquals(View.GONE, faq.spinnerContainer.getVisibility());
        assertEquals(0, faq.adapter.getItemCount());
    }

    @Test
    public void tappingAQuestionOpensItsAnswerAndClosesTheOther() throws Exception {
        JSONArray content = new JSONArray();
        for (int i = 0; i < 2; i++) {
            JSONObject qa = new JSONObject();
            put(qa, "Question " + i, 982592247695390996L);
            // The answer is given as HTML; the assert below shows it displayed with the tags
            // removed.
            put(qa, "<b>Answer</b> " + i, 982592209040685332L);
            content.put(qa);
        }
        faq.new FaqLoadTask().onPostExecute(content);
        ShadowLooper.idleMainLooper();

        assertEquals("Question 1", card(1).questionView.getText().toString());
        assertEquals("Answer 1", card(1).answerView.getText().toString());
        // Every answer starts hidden.
        assertEquals(View.GONE, card(0).answerView.getVisibility());

        ((View) card(0).questionView.getParent()).performClick();
        assertEquals(View.VISIBLE, card(0).answerView.getVisibility());
        assertEquals(Color.parseColor(k(982578173087562004L)), card(0).questionView.getCurrentTextColor());

        ((View) card(1).questionView.getParent()).performClick();
        assertEquals(View.VISIBLE, card(1).answerView.getVisibility());
        assertEquals(View.GONE, card(0).answerView.getVisibility());
        assertEquals(Color.parseColor(k(982578138727823636L)), card(0).questionView.getCurrentTextColor());
    }
}
