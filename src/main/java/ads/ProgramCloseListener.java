/*
 * At the end of hideProgramDetail's margin animation, removes the program overlay from its
 * container and sets panel.programView to null, so the next showProgramDetail call inflates a new
 * one.
 */
package ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class ProgramCloseListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final DetailPanel panel;

    public ProgramCloseListener(DetailPanel detailPanel, RelativeLayout relativeLayout) {
        this.panel = detailPanel;
        this.container = relativeLayout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        RelativeLayout relativeLayout = this.panel.programView;
        this.container.removeView(relativeLayout);
        this.panel.programView = null;
    }
}
