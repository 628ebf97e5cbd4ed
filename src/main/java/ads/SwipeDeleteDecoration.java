/*
 * Draws the delete affordance under a row that is being swiped in a RecyclerView. While a swipe is
 * active, a coloured strip fills the uncovered area between the row's right edge and its shifted
 * position, and a delete icon is centred vertically near that edge. When the swipe is cancelled,
 * that area is cleared instead. Subclasses still supply ItemTouchHelper's movement and swipe
 * callbacks.
 */
package ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import strings.StringDecoder;
import pt.rtp.palco.R;

public abstract class SwipeDeleteDecoration extends ItemTouchHelper.Callback {
        public final ColorDrawable background = new ColorDrawable();
        /**
         * The colour is parsed once per instance. Color.parseColor throws IllegalArgumentException
         * if the decoded text is not a valid colour.
         */
        public final int backgroundColor = Color.parseColor(StringDecoder.decode(982511068518529300L));
        public final Paint clearPaint = new Paint();
        public final Drawable deleteIcon;
        public final int iconHeight;
        public final int iconWidth;

        public SwipeDeleteDecoration(Context context) {
        // CLEAR mode makes drawRect erase pixels instead of painting them, which wipes any strip
        // left behind when a swipe is cancelled.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete);
        // The icon's size is cached once. getDrawable can return null, and then these calls throw
        // in the constructor.
        iconWidth = deleteIcon.getIntrinsicWidth();
        iconHeight = deleteIcon.getIntrinsicHeight();
        }

        @Override
        public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();
        boolean isCancelled;
        // A swipe counts as cancelled only when the row is back at dX 0 and no longer held by the
        // user.
        if (dX == 0.0F && !isCurrentlyActive) {
        isCancelled = true;
        } else {
        isCancelled = false;
        }

        if (isCancelled) {
        // Limpa a área do fundo quando o swipe foi cancelado
        canvas.drawRect(((float) itemView.getRight()) + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom(), this.clearPaint);
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
        ColorDrawable backgroundDrawable = this.background;
        backgroundDrawable.setColor(this.backgroundColor);
        // For a left swipe dX is negative, so the strip runs from right+dX to right. For example,
        // a right edge of 1080 and dX -200 gives 880 to 1080.
        backgroundDrawable.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        backgroundDrawable.draw(canvas);
        // The same gap is used above the icon and to its right. For example, with a row 120 tall
        // and an icon 48 tall, the gap is 36, so the icon sits 36 below the top and its right side
        // is 36 in from the row's right edge.
        int iconTop = (itemHeight - this.iconHeight) / 2 + itemView.getTop();
        int iconMargin = (itemHeight - this.iconHeight) / 2;
        int iconLeft = itemView.getRight() - iconMargin - this.iconWidth;
        int iconRight = itemView.getRight() - iconMargin;
        Drawable icon = this.deleteIcon;
        icon.setBounds(iconLeft, iconTop, iconRight, this.iconHeight + iconTop);
        icon.draw(canvas);
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        }
        }
