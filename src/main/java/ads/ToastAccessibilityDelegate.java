/*
 * Lets the view fill in an accessibility event as usual, then overwrites the event's content
 * description with the stored string. showToast attaches it with the toast text.
 */
package ads;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class ToastAccessibilityDelegate extends View.AccessibilityDelegate {
    public final String contentDescription;

    public ToastAccessibilityDelegate(String str) {
        super();
        this.contentDescription = str;
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setContentDescription(this.contentDescription);
    }
}
