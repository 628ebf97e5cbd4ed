/*
 * Writes each animated integer into the episode content's bottom margin and requests layout.
 * slideInEpisodeDetail drives it from the current margin up to 0.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public final class EpisodeOpenMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final RelativeLayout layout;
    public final RelativeLayout.LayoutParams params;

    public EpisodeOpenMarginUpdater(RelativeLayout.LayoutParams layoutParams, RelativeLayout relativeLayout) {
        this.params = layoutParams;
        this.layout = relativeLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        RelativeLayout.LayoutParams layoutParams = this.params;
        // params is the layout's own params object, so changing it in place and then requesting
        // layout is enough.
        layoutParams.bottomMargin = intValue;
        this.layout.requestLayout();
    }
}
