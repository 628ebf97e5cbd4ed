/*
 * Animator update listener that writes each animated integer into the given params' bottom margin
 * and asks the layout to re-measure, so an int animator can slide the layout vertically.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public final class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final RelativeLayout.LayoutParams params;
    public final RelativeLayout layout;

    public BottomMarginUpdater(final RelativeLayout.LayoutParams params, final RelativeLayout layout) {
        this.params = params;
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        //Update Margin
        final int margin = (Integer) valueAnimator.getAnimatedValue();
        params.bottomMargin = margin;
        layout.requestLayout();
    }
}
