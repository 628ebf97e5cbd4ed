/*
 * Copies each animated float onto the program background's alpha. hideProgramDetail runs it from
 * the current alpha to 0, fading the backdrop out as the panel closes.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class ProgramCloseAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TextView background;

    public ProgramCloseAlphaUpdater(TextView textView) {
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
