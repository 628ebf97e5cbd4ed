/*
 * Restyles one FAQ card when its panel opens or closes. On expand, the card container gets the
 * selected rounded background and the question a decoded text color; on collapse, the plain
 * background and a different decoded color come back. FaqAdapter creates one instance per bind,
 * each holding that row's holder.
 */
package app.palco.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.github.florent37.expansionpanel.ExpansionLayout;

import strings.StringDecoder;

import pt.rtp.palco.R;

public final class PanelStateListener implements ExpansionLayout.Listener{
    public final FaqFragment.FaqAdapter.FaqViewHolder holder;

    public PanelStateListener(FaqFragment.FaqAdapter.FaqViewHolder viewHolder){
        holder = viewHolder;
    }

    @Override
    public final void onExpansionChanged(ExpansionLayout expansionLayout, boolean isExpanded) {
        if (isExpanded) {
            View v = holder.cardContainer;
            // Resources and theme are taken from the panel itself, so no fragment context is
            // needed.
            Resources res = expansionLayout.getResources();
            Resources.Theme theme = expansionLayout.getContext().getTheme();
            v.setBackground(res.getDrawable(R.drawable.background_rounded_corner_pr_selected, theme));
            holder.questionView.setTextColor(Color.parseColor(StringDecoder.a(982578173087562004L)));
        } else {
            View v = holder.cardContainer;
            Resources r = expansionLayout.getResources();
            Resources.Theme t = expansionLayout.getContext().getTheme();
            v.setBackground(r.getDrawable(R.drawable.background_rounded_corner_pr, t));
            holder.questionView.setTextColor(Color.parseColor(StringDecoder.a(982578138727823636L)));
        }
    }
}
