/*
 * Tests HorizontalSlider laid out 400 px wide by 40 px high. Every listener callback is recorded
 * as text together with isTracking at that moment. Values are inverted along x: x 0 gives 100 and
 * x 400 gives 0, and anything outside is clamped to 0..100.
 */
package pt.rtp.palco.utils;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The radio screens' slider: a value over 0..100 (100 at the left end), a touch flag and one listener. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalSliderTest {

    private HorizontalSlider slider;
    /**
     * Callbacks in arrival order, for example "75 tracking=true".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void layOut() {
        slider = new HorizontalSlider(RuntimeEnvironment.getApplication());
        // Exact measure and layout give the slider a known 400 px width, from which x is turned
        // into a value.
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 40);
        slider.setOnBoxedPointsChangeListener(new HorizontalSlider.SliderListener() {
            @Override
            public void onSliderPressed() {
                heard.add("press tracking=" + slider.isTracking);
            }

            @Override
            public void onSliderReleased() {
                heard.add("release tracking=" + slider.isTracking);
            }

            @Override
            public void onSliderChanged(int value) {
                heard.add(value + " tracking=" + slider.isTracking);
            }
        });
    }

    private boolean touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Each event sits at y 20, mid-height. The return value is what onTouchEvent returns,
        // which the disabled test checks.
        return slider.onTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    @Test
    public void aDragReportsPressChangesAndReleaseWithTheTouchFlag() {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 400);

        // Worked values: down at x 100 gives 100 - 100 * 100 / 400 = 75, the move to 300 gives 25,
        // and the up at 400 reports 0 before the release. isTracking is already true at press and
        // already false at release.
        assertEquals(List.of("press tracking=true", "75 tracking=true", "25 tracking=true", "0 tracking=true",
                "release tracking=false"), heard);
        assertEquals(0, slider.getValue());
        assertFalse(slider.isTracking);
    }

    @Test
    public void valuesAreKeptWithinZeroToHundredAndReportedWithoutTouchFlag() {
        // setValue clamps 140 to 100 and -5 to 0, and each change is reported with tracking false.
        slider.setValue(140);
        assertEquals(100, slider.getValue());
        slider.setValue(-5);
        assertEquals(0, slider.getValue());
        // x -50 lies left of the view, so it clamps to 100 after the press callback.
        touch(MotionEvent.ACTION_DOWN, -50);
        assertEquals(100, slider.getValue());

        assertEquals(List.of("100 tracking=false", "0 tracking=false", "press tracking=true", "100 tracking=true"), heard);
    }

    @Test
    public void aDisabledSliderIgnoresTouches() {
        slider.setValue(60);
        slider.setEnabled(false);
        // Clears the "60 tracking=false" entry so only a touch could add to the list.
        heard.clear();

        // A disabled slider returns false from onTouchEvent and leaves value, listener and flag
        // untouched.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 0));

        assertEquals(60, slider.getValue());
        assertTrue(heard.isEmpty());
        assertFalse(slider.isTracking);
    }
}
