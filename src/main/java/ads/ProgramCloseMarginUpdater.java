/*
 * Applies each animated integer as the program content's bottom margin and requests layout.
 * hideProgramDetail drives it from the current margin to -i, sliding the panel down.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public final class ProgramCloseMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final RelativeLayout content;
    public final RelativeLayout.LayoutParams layoutParams;

    public ProgramCloseMarginUpdater(RelativeLayout.LayoutParams layoutParams, RelativeLayout relativeLayout) {
        this.layoutParams = layoutParams;
        this.content = relativeLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        RelativeLayout.LayoutParams layoutParams = this.layoutParams;
        // The params object belongs to the content view, so an in-place write plus requestLayout
        // moves it without setLayoutParams.
        layoutParams.bottomMargin = intValue;
        this.content.requestLayout();
    }
}
