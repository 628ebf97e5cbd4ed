/*
 * Gives each RecyclerView item horizontal spacing from dimension resources and no vertical
 * spacing; grids use the same left and right insets for every item, while other layouts give the
 * first and last items their own outer insets.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pt.rtp.palco.R;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final Context context;

    public ItemSpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);

        // A position of -1, meaning no adapter position, normally falls through to the middle-item
        // case.
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            rect.top = 0;
            rect.left = (int) this.context.getResources().getDimension(R.dimen.item_left);
            rect.right = (int) this.context.getResources().getDimension(R.dimen.item_right);
            rect.bottom = 0;
        } else if (itemPosition == 0) {
            rect.top = 0;
            rect.left = (int) this.context.getResources().getDimension(R.dimen.item_start);
            rect.right = (int) this.context.getResources().getDimension(R.dimen.item_right);
            rect.bottom = 0;
        } else if ((itemPosition + 1) == recyclerView.getAdapter().getItemCount()) {
            rect.top = 0;
            rect.left = (int) this.context.getResources().getDimension(R.dimen.item_left);
            rect.right = (int) this.context.getResources().getDimension(R.dimen.item_end);
            rect.bottom = 0;
        } else {
            rect.top = 0;
            rect.left = (int) this.context.getResources().getDimension(R.dimen.item_left);
            rect.right = (int) this.context.getResources().getDimension(R.dimen.item_right);
            rect.bottom = 0;
        }
    }
}
