/*
 * Navigation entry with a label, a selection flag and an optional subtitle. The subtitle is null
 * with the two-argument constructor, and icon is always null.
 */
package ads;

import android.graphics.drawable.Drawable;

public final class NavItem {
    public final Drawable icon = null;
    public final String label;
    public boolean selected;
    public String subtitle;
    public NavItem(String label, boolean selected) { this.label = label; this.selected = selected; }

    public NavItem(String label, boolean selected, String subtitle) {
        this.label = label;
        this.selected = selected;
        this.subtitle = subtitle;
    }
}
