/*
 * Touch handler for dragging a two-part banner down, with the same thresholds and animations as a
 * drag-to-dismiss gesture. The finger's raw Y and the top part's top margin are saved on the owner
 * at touch-down, in episodeOffset and programOffset. Later events measure from them. Downward
 * moves shift both parts together. On release, a short drag animates them back to their start. A
 * drag longer than half the bottom part's height hides the top part, slides the bottom part away,
 * fades the close button and finally removes the owner's programView from parentView.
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

public final class BannerTouchListener implements View.OnTouchListener {

    /**
     * How far below zero, in pixels, the bottom part's bottom margin goes when the banner is
     * dismissed.
     */
    public final int closeOffset;
    public final RelativeLayout bannerTop;
    public final RelativeLayout bannerBottom;
    public final DetailPanel owner;
    public final ViewGroup parentView;
    public final TextView closeButton;

    public BannerTouchListener(final DetailPanel owner,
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
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        motionEvent.getRawX();
        // Screen-relative Y stays stable while the touched view itself is being moved by the drag.
        final int y = (int) motionEvent.getRawY();

        // ACTION_MASK strips the pointer-index bits from the action. Actions other than DOWN, UP
        // and MOVE, such as CANCEL, change nothing.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final RelativeLayout.LayoutParams lParams =
                        (RelativeLayout.LayoutParams) bannerTop.getLayoutParams();
                // Saved per gesture: the finger's start Y and the top part's margin at that
                // moment.
                owner.episodeOffset = y;
                owner.programOffset = lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                // Distance dragged downward. Example: down at 300 and up at 380 gives 80. With the
                // bottom part measured at 200 px the limit is 100, so the banner snaps back. Up at
                // 450 gives 150 and dismisses it.
                final int yDifference = y - owner.episodeOffset;

                if (yDifference <= (bannerBottom.getMeasuredHeight() / 2)) {
                    final RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)
                            bannerTop.getLayoutParams();
                    // Animates the top part from its dragged margin back to the one saved at
                    // touch-down.
                    final ValueAnimator topAnimator = ValueAnimator.ofInt(topParams.topMargin,
                            owner.programOffset);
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
                    // The bottom part returns to a zero bottom margin, its place before the drag
                    // offset it.
                    final ValueAnimator bottomAnimator = ValueAnimator
                            .ofInt(bottomParams.bottomMargin, 0);
                    bottomAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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

                    // The top part is hidden immediately instead of animated, while the bottom
                    // part slides and the button fades over 200 ms each.
                    bannerTop.setVisibility(RelativeLayout.INVISIBLE);
                    final RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)
                            bannerBottom.getLayoutParams();
                    final ValueAnimator bottomAnimator = ValueAnimator
                            .ofInt(bottomParams.bottomMargin, -closeOffset);
                    bottomAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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
                            // Runs only once the slide has ended. The owner's programView is
                            // removed and its reference cleared.
                            parentView.removeView(owner.programView);
                            owner.programView = null;
                        }
                    });
                    bottomAnimator.setDuration(200);
                    bottomAnimator.start();

                    // Fading starts from the button's present alpha so there is no visible jump.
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
                // Upward moves past the start point are ignored, so the margins keep their last
                // downward values.
                if (y > owner.episodeOffset) {
                    final int yDelta = y - owner.episodeOffset;
                    final RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)
                            bannerTop.getLayoutParams();
                    // Example: with a saved top margin of 40 and the finger 60 px below the start,
                    // the top margin becomes 100.
                    topParams.topMargin = owner.programOffset + yDelta;
                    bannerTop.setLayoutParams(topParams);
                    bannerTop.requestLayout();

                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            bannerBottom.getLayoutParams();
                    // The negative bottom margin shifts the bottom part down by the same delta as
                    // the top part.
                    layoutParams.bottomMargin = 0 - yDelta;
                    bannerBottom.setLayoutParams(layoutParams);
                    bannerBottom.requestLayout();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
