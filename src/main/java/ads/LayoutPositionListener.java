/*
 * Global layout listener that, once the view tree has been laid out, passes the label and both
 * banner parts to the owner's slideInEpisodeDetail. It then unregisters itself from the top part's
 * view tree observer.
 */
package ads;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class LayoutPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final DetailPanel owner;
  public final TextView view;
  public final RelativeLayout layoutTop;
  public final RelativeLayout layoutBottom;

  public LayoutPositionListener(final DetailPanel owner, final TextView view, final RelativeLayout layoutTop, final RelativeLayout layoutBottom) {
    this.owner = owner;
    this.view = view;
    this.layoutTop = layoutTop;
    this.layoutBottom = layoutBottom;
  }

    @Override
    public void onGlobalLayout() {
        final RelativeLayout finalLayoutTop = layoutTop;
        try {
            // Unregistering comes after this call. If the call throws, the exception is swallowed
            // and the listener stays registered, so it runs again on the next layout pass.
            owner.slideInEpisodeDetail(view, layoutTop, layoutBottom);
            finalLayoutTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } catch (final Exception e) {

        }
    }
}
