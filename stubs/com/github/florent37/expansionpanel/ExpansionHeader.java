/*
 * Stand-in for the ExpansionHeader of com.github.florent37:expansionpanel (not served by any
 * registry reached here). A plain FrameLayout placed in a layout above an ExpansionLayout and
 * naming it with app:expansion_layout; a tap on the header toggles that ExpansionLayout. No
 * indicator rotation, no animation.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {

    private int expansionLayoutId = View.NO_ID;

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("expansion_layout".equals(attrs.getAttributeName(i))) {
                expansionLayoutId = attrs.getAttributeResourceValue(i, View.NO_ID);
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) getParent();
                View layout = parent == null ? null : parent.findViewById(expansionLayoutId);
                if (layout instanceof ExpansionLayout) {
                    ((ExpansionLayout) layout).toggle(true);
                }
            }
        });
    }
}
