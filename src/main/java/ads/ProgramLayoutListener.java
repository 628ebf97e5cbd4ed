/*
 * Waits for a layout pass of the view tree before starting the program panel's slide-in, because
 * slideInProgramDetail and its end step rely on measured heights. On a global layout it calls
 * slideInProgramDetail and then unregisters itself.
 */
package ads;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ProgramLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TextView background;
    public final RelativeLayout content;
    public final RelativeLayout dragger;
    public final DetailPanel panel;

    public ProgramLayoutListener(DetailPanel detailPanel, TextView textView, RelativeLayout relativeLayout, RelativeLayout relativeLayout2) {
        this.panel = detailPanel;
        this.background = textView;
        this.content = relativeLayout;
        this.dragger = relativeLayout2;
    }

    @Override
    public final void onGlobalLayout() {
        RelativeLayout relativeLayout = this.content;
        try {
            this.panel.slideInProgramDetail(this.background, relativeLayout, this.dragger);
            // Removal comes after the call. If slideInProgramDetail throws, the exception is
            // dropped and the listener stays registered, so the next layout pass tries again.
            relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } catch (Exception e) {
        }
    }
}
