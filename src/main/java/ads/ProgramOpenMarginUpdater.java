/*
 * Writes each animated integer into the program content's bottom margin and requests layout.
 * slideInProgramDetail drives it from the starting margin, initially -i, up to 0.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public final class ProgramOpenMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final RelativeLayout layout;
    public final RelativeLayout.LayoutParams params;

    public ProgramOpenMarginUpdater(RelativeLayout.LayoutParams params, RelativeLayout relativeLayout) {
        this.params = params;
        this.layout = relativeLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.params.bottomMargin = intValue;
        this.layout.requestLayout();
    }
}
