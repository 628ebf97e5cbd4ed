/*
 * Touch handler that lets the user drag a two-part banner downward. On release it either snaps the
 * banner back or dismisses it. ACTION_DOWN stores the raw Y and the top part's top margin in the
 * owner's episodeOffset and programOffset fields, and MOVE and UP read them back. On release, a
 * drag of at most half the bottom part's measured height animates both parts back. A longer drag
 * hides the top part, slides the bottom part out, fades the close button and then removes the
 * owner's episodeView.
 */
package ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class BannerSlideListener implements View.OnTouchListener {

    /**
     * Pixels the bottom part's bottom margin is driven below zero when the banner is dismissed.
     */
    public final int closeOffset;
    public final RelativeLayout bannerTop;
    public final RelativeLayout bannerBottom;
    public final DetailPanel owner;
    public final ViewGroup parentView;
    public final TextView closeButton;

    public BannerSlideListener(final DetailPanel owner,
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
    public boolean onTouch(final View v, final MotionEvent motionEvent) {
        motionEvent.getRawX();
        // Raw screen Y is used because the touched view moves during the drag, which would shift
        // coordinates measured relative to it.
        final int y = (int) motionEvent.getRawY();

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)
                        bannerTop.getLayoutParams();
                // These two values are the baselines that every later MOVE and UP of this gesture
                // measures from.
                owner.episodeOffset = y;
                owner.programOffset = lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the finger ends below where it went down. Example: down at 400 and
                // up at 520 gives 120. With a bottom part measured at 300 px the limit is 150, so
                // the banner snaps back. Up at 600 gives 200, which dismisses it. An upward drag
                // gives a negative value and always snaps back.
                final int yDifference = y - owner.episodeOffset;

                if (yDifference <= (bannerBottom.getMeasuredHeight() / 2)) {
                    final RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)
                            bannerTop.getLayoutParams();
                    // Returns the top part to its touch-down margin, animating from wherever the
                    // drag left it.
                    final ValueAnimator topAnimator =
                            ValueAnimator.ofInt(topParams.topMargin, owner.programOffset);
                    topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                            //Update Margin
                            final int margin = (Integer) valueAnimator.getAnimatedValue();
                            topParams.topMargin = margin;
                            bannerTop.requestLayout();
                        }
                    });
                    topAnimator.setDuration(200);
                    topAnimator.start();

                    final RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)
                            bannerBottom.getLayoutParams();
                    // Zero is the bottom part's resting margin, the value that MOVE offsets from.
                    final ValueAnimator bottomAnimator =
                            ValueAnimator.ofInt(bottomParams.bottomMargin, 0);
                    bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                            //Update Margin
                            final int margin = (Integer) valueAnimator.getAnimatedValue();
                            bottomParams.bottomMargin = margin;
                            bannerBottom.requestLayout();
                        }
                    });
                    bottomAnimator.setDuration(200);
                    bottomAnimator.start();
                } else {

                    // Dismiss path: the top part vanishes at once, while the bottom part slides
                    // off and the close button fades, both over 200 ms.
                    bannerTop.setVisibility(RelativeLayout.INVISIBLE);
                    final RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)
                            bannerBottom.getLayoutParams();
                    final ValueAnimator bottomAnimator =
                            ValueAnimator.ofInt(bottomParams.bottomMargin, -closeOffset);
                    bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                            //Update Margin
                            final int margin = (Integer) valueAnimator.getAnimatedValue();
                            bottomParams.bottomMargin = margin;
                            bannerBottom.requestLayout();
                        }
                    });
                    bottomAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animator) {
                            // Removal waits for the slide to end; clearing the field afterwards
                            // drops the owner's reference to the removed view.
                            parentView.removeView(owner.episodeView);
                            owner.episodeView = null;
                        }
                    });
                    bottomAnimator.setDuration(200);
                    bottomAnimator.start();

                    final ValueAnimator closeBtnAnimator = ValueAnimator
                            .ofFloat(closeButton.getAlpha(), 0f);
                    closeBtnAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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
                break;
            case MotionEvent.ACTION_MOVE:
                // Only positions below the start point move the banner. Moving back above it
                // leaves the margins as last set.
                if (y > owner.episodeOffset) {
                    final int myYDelta = y - owner.episodeOffset;
                    final RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)
                            bannerTop.getLayoutParams();
                    // The top part follows the finger. Example: a start margin of 50 with the
                    // finger 80 px below the start gives a top margin of 130.
                    topParams.topMargin = owner.programOffset + myYDelta;
                    bannerTop.setLayoutParams(topParams);
                    bannerTop.requestLayout();

                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            bannerBottom.getLayoutParams();
                    // A negative bottom margin moves the bottom part down by the same delta,
                    // keeping both parts in step.
                    layoutParams.bottomMargin = 0 - myYDelta;
                    bannerBottom.setLayoutParams(layoutParams);
                    bannerBottom.requestLayout();
                }
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so this view keeps receiving
        // the MOVE and UP events of the gesture.
        return true;
    }
}
