/*
 * Click handler that dismisses a two-part banner. It hides the top part at once, then runs two 200
 * ms animations side by side. One slides the bottom part's bottom margin down to minus
 * closeOffset, and the other fades the close button to transparent. When the slide ends, the
 * owner's episodeView is removed from parentView and that owner field is set to null.
 */
package ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class BannerCloseListener implements View.OnClickListener {

    public final RelativeLayout bannerTop;
    public final RelativeLayout bannerBottom;
    public final int closeOffset;
    public final DetailPanel owner;
    public final ViewGroup parentView;
    public final TextView closeButton;

    public BannerCloseListener(final DetailPanel owner,
                        final RelativeLayout bannerTop,
                        final RelativeLayout bannerBottom,
                        final int closeOffset,
                        final RelativeLayout parentView,
                        final TextView closeButton) {
        this.owner = owner;
        this.bannerTop = bannerTop;
        this.bannerBottom = bannerBottom;
        this.closeOffset = closeOffset;
        this.parentView = parentView;
        this.closeButton = closeButton;
    }

    @Override
    public void onClick(final View view) {
        // INVISIBLE rather than GONE, so the top part keeps its space in the RelativeLayout while
        // the bottom part moves.
        bannerTop.setVisibility(RelativeLayout.INVISIBLE);
        final RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)
                bannerBottom.getLayoutParams();
        // Starts from the current margin, so a tap during another slide continues from where the
        // banner is. A bottom margin of minus closeOffset pushes the bottom part closeOffset
        // pixels below its resting place.
        final ValueAnimator bottomAnimator = ValueAnimator.ofInt(bottomParams.bottomMargin,
                -closeOffset);
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                //Update Margin
                final int margin = (Integer) valueAnimator.getAnimatedValue();
                // Changing the params object alone does not move the view; requestLayout makes the
                // parent lay it out again with the new margin.
                bottomParams.bottomMargin = margin;
                bannerBottom.requestLayout();
            }
        });
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                // Removal waits until the slide has finished, so the view stays on screen while it
                // moves. Nulling the field afterwards drops the owner's reference to the removed
                // view.
                parentView.removeView(owner.episodeView);
                owner.episodeView = null;
            }
        });
        bottomAnimator.setDuration(200);
        bottomAnimator.start();

        // Fades from the button's current alpha rather than from 1, so a button that is already
        // partly faded does not jump.
        final ValueAnimator closeBtnAnimator = ValueAnimator.ofFloat(closeButton.getAlpha(), 0f);
        closeBtnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                //Update Alpha
                final float alpha = (Float) valueAnimator.getAnimatedValue();
                closeButton.setAlpha(alpha);
                closeButton.requestLayout();
            }
        });
        closeBtnAnimator.setDuration(200);
        closeBtnAnimator.start();
    }
}
