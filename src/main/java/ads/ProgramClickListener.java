/*
 * Handles taps on the program overlay's close view. It hides the dragger, then in parallel over
 * 200 ms slides the content to a bottom margin of -offset and fades the background to 0. When the
 * margin animation ends it removes panel.programView from the container and nulls the field, so
 * showProgramDetail can build a fresh panel. It repeats the steps of
 * DetailPanel.hideProgramDetail, with anonymous listeners in place of the named updater classes.
 */
package ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ProgramClickListener implements View.OnClickListener {
    public final TextView background;
    public final ViewGroup container;
    public final RelativeLayout dragger;
    /**
     * Same value showProgramDetail used for the starting margin, so the panel closes back to where
     * it opened from.
     */
    public final int offset;
    public final DetailPanel panel;
    public final RelativeLayout content;

    public ProgramClickListener(DetailPanel detailPanel, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, int i, RelativeLayout relativeLayout3, TextView textView) {
        this.panel = detailPanel;
        this.dragger = relativeLayout;
        this.content = relativeLayout2;
        this.offset = i;
        this.container = relativeLayout3;
        this.background = textView;
    }

    @Override
    public final void onClick(View view) {
        this.dragger.setVisibility(4);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.content.getLayoutParams();
        // Starts from the margin at tap time. For example, a tap while the margin is -50, with
        // offset 400, animates from -50 to -400.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, -this.offset);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                // layoutParams is content's live params object, so each frame only needs the write
                // plus requestLayout.
                layoutParams.bottomMargin = intValue;
                ProgramClickListener.this.content.requestLayout();
            }
        });
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                ProgramClickListener programClickListener = ProgramClickListener.this;
                // programView is read when the animation ends, not when the tap happened.
                programClickListener.container.removeView(programClickListener.panel.programView);
                programClickListener.panel.programView = null;
            }
        });
        marginAnimator.setDuration(200L);
        marginAnimator.start();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(this.background.getAlpha(), 0.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                ProgramClickListener programClickListener = ProgramClickListener.this;
                programClickListener.background.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                programClickListener.background.requestLayout();
            }
        });
        alphaAnimator.setDuration(200L);
        alphaAnimator.start();
    }
}
