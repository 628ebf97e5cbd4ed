/*
 * Copies each animated float onto the background view's alpha. slideInEpisodeDetail uses it to
 * fade the backdrop from its current alpha to 0.6.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class EpisodeOpenAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TextView background;

    public EpisodeOpenAlphaUpdater(TextView textView) {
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
