package pt.rtp.palco.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider of the radio screens (id horizontal_slider). Its value runs from 0 to 100;
 * 100 stands at the left end and 0 at the right end, so the screens' (100 - value) percent is the
 * thumb's share of the width (the hover spectrum width) and the played share of the stream.
 * setValue and a drag both report the new value through onSliderChanged; isTracking is true while
 * the user holds the slider.
 */
public class HorizontalSlider extends View {

    /**
     * Press, value change (from a drag or from setValue) and release.
     */
    public interface SliderListener {
        void onSliderPressed();

        void onSliderReleased();

        void onSliderChanged(int value);
    }

    public static final int MAX = 100;

    public boolean isTracking = false;
    public int value = MAX;
    public SliderListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalSlider(Context context) {
        this(context, null);
    }

    public HorizontalSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.argb(128, 255, 255, 255));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnBoxedPointsChangeListener(SliderListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // The listener is called even when the clamped value has not changed.
        this.value = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onSliderChanged(this.value);
        }
    }

    /** The value under a touch at x: the left end gives 100, the right end 0. */
    private int valueAt(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout, or when padding eats the width, there is no track, so the current value
        // is kept and division by zero is avoided.
        if (width <= 0) {
            return value;
        }
        float share = (x - getPaddingLeft()) / width;
        // With a width of 200, no padding and x = 50, the share is 0.25 and the value 75. A touch
        // past either end gives a value outside 0..100, which setValue clamps.
        return Math.round(MAX - share * MAX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTracking = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from intercepting the drag once the slider is
                    // pressed, so MOVE and UP keep reaching this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onSliderPressed();
                }
                setValue(valueAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(valueAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final change is reported while isTracking is still true; onSliderReleased
                // follows it.
                setValue(valueAt(event.getX()));
                isTracking = false;
                if (listener != null) {
                    listener.onSliderReleased();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The radius is 12dp, capped at half the height, and never below 2px.
        float radius = Math.max(2f, Math.min(getHeight() / 2f, 12f * getResources().getDisplayMetrics().density));
        float trackHalf = Math.max(1f, radius / 4f);
        canvas.drawRect(left, centerY - trackHalf, right, centerY + trackHalf, trackPaint);
        // With value 25 the thumb sits 75% of the way from the left.
        float thumbX = left + (right - left) * (MAX - value) / MAX;
        canvas.drawCircle(thumbX, centerY, radius, thumbPaint);
    }
}
