/*
 * Stand-in for the ExpansionLayout of com.github.florent37:expansionpanel (not served by any
 * registry reached here). A plain FrameLayout: collapsed, its children are hidden; expanded, they
 * are shown. Each change of state is told to the listeners added with addListener. No animation.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpansionLayout extends FrameLayout {

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded = false;

    public ExpansionLayout(Context context) {
        super(context);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpansionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The animated flag is ignored here and the state changes at once, whereas the library
     * animates the change when it is true.
     */
    public void expand(boolean animated) {
        setExpanded(true);
    }

    public void collapse(boolean animated) {
        setExpanded(false);
    }

    public void toggle(boolean animated) {
        setExpanded(!expanded);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void setExpanded(boolean value) {
        boolean changed = expanded != value;
        expanded = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if (changed) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onExpansionChanged(this, value);
            }
        }
    }
}
