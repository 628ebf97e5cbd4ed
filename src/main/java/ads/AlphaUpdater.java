/*
 * Animator update listener that copies each animated float onto the label's alpha and requests a
 * new layout, so the label fades in step with the animator.
 */
package ads;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class AlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final TextView label;

    public AlphaUpdater(final TextView label) {
        this.label = label;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        //Update Alpha
        final float alpha = (Float) valueAnimator.getAnimatedValue();
        label.setAlpha(alpha);
        label.requestLayout();
    }
}
