/*
 * Copies each animated float onto the program background's alpha. slideInProgramDetail runs it
 * from the current alpha to 0.6 as the panel slides up.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class ProgramOpenAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TextView background;

    public ProgramOpenAlphaUpdater(TextView textView) {
        this.background = textView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        TextView textView = this.background;
        textView.setAlpha(floatValue);
        textView.requestLayout();
    }
}
