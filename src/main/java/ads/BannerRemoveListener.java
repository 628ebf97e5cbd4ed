/*
 * Animator end listener that removes the owner's current episodeView from parentView and then sets
 * that field to null, so the removal happens only after the attached animation has finished.
 */
package ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class BannerRemoveListener extends AnimatorListenerAdapter {

    public final DetailPanel owner;
    public final ViewGroup parentView;

    public BannerRemoveListener(final DetailPanel owner, final RelativeLayout parentView) {
        this.owner = owner;
        this.parentView = parentView;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        final RelativeLayout view = owner.episodeView;
        parentView.removeView(view);
        owner.episodeView = null;
    }
}
