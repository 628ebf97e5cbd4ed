/*
 * Lists program JSON objects as cards for one category row, with an optional trailing card that
 * switches the main screen to that category's full show list. The trailing card exists unless the
 * category equals a decoded value. getItemCount, onBindViewHolder and onClick all repeat that same
 * test, so they agree on which position is the category card. ProgramViewHolder caches both the
 * program views and the category container. Its onClick resolves either a program title or a
 * category, then, through the listener cast to HomeFragment, opens ProgramaActivity or replaces
 * the MainActivity fragment with a ShowsFragment.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

import app.palco.ui.HomeFragment;
import app.palco.ui.ShowsFragment;
import ads.RemoteConfig;
import strings.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;

public final class ProgramAdapter extends RecyclerView.Adapter {
    /**
     * The initializer is always overwritten by the constructor. The passed category must be
     * non-null because every category test calls equals on it.
     */
    public String category = StringDecoder.decode(982450676983380244L);
    public final LayoutInflater inflater;
    /**
     * The raw list is stored as given, and every element must be a JSONObject since bind and click
     * read it as one.
     */
    public final ArrayList<JSONObject> programs;
    public final Context context;
    public ProgramClickListener listener;

    public ProgramAdapter(FragmentActivity context, ArrayList programList, String category) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.programs = programList;
        this.category = category;
    }

    // An extra trailing item opens the full program list of the category
    @Override
    public final int getItemCount() {
        // Example: 5 programs in any other category give 6 positions, with position 5 as the
        // category card. A category equal to the decoded value gives 5 positions.
        return this.programs.size() + (!category.equals(StringDecoder.decode(982450384925604116L)) ? 1 : 0);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProgramViewHolder holder = (ProgramViewHolder) viewHolder;
        try {
            int itemCount = this.programs.size();
            Context context = this.context;
            TextView title = holder.title;
            // Past the last program only position size can be the category card, and only when the
            // category allows it. Any other extra position returns untouched.
            if (position >= itemCount) {
                if (position != this.programs.size() || this.category.equals(StringDecoder.decode(982450389220571412L))) {
                    return;
                }
                if (context != null) {
                    // The content description comes from a string resource so the category card
                    // can be announced.
                    holder.parent.setContentDescription(context.getResources().getString(R.string.todos_os_programas));
                }
                // The category card shows its container and hides the program card and title with
                // GONE (8).
                holder.categoryContainer.setVisibility(0);
                holder.card.setVisibility(8);
                holder.title.setVisibility(8);
                return;
            }
            // Program positions undo the category card's visibility, because a holder recycled
            // from the trailing position would otherwise keep it.
            holder.categoryContainer.setVisibility(8);
            holder.card.setVisibility(0);
            title.setVisibility(0);
            JSONObject item = this.programs.get(position);
            String titleRS = RemoteConfig.getStringByPath(StringDecoder.decode(982450672688412948L), item);
            String nameRS = RemoteConfig.getStringByPath(StringDecoder.decode(982450612558870804L), item);
            // When the resolved type equals the decoded value the radio icon shows, otherwise the
            // TV icon. One of the two is always hidden.
            if (RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982450556724295956L), item), nameRS).equals(StringDecoder.decode(982450475119917332L))) {
                holder.tvIcon.setVisibility(View.GONE);
                holder.radioIcon.setVisibility(0);
            } else {
                holder.tvIcon.setVisibility(0);
                holder.radioIcon.setVisibility(8);
            }
            title.setText(titleRS);
            holder.parent.setContentDescription(titleRS);
            // getString throws JSONException on a missing key. The exception is caught, so the
            // title and icon are already set but the image keeps its previous content.
            Glide.with(context).load(item.getString(StringDecoder.decode(982450449350113556L))).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // viewType is ignored because programs and the category card share one layout, which
        // binding reshapes per position.
        return new ProgramViewHolder(this.inflater.inflate(R.layout.home_program, viewGroup, false));
    }

    public final class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final LinearLayout parent;
        public final CardView card;
        public final ImageView image;
        public final ImageView tvIcon;
        public final ImageView radioIcon;
        public final TextView title;
        public final CardView categoryContainer;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            this.parent = (LinearLayout) itemView.findViewById(R.id.program_parent);
            this.card = (CardView) itemView.findViewById(R.id.program_card);
            this.image = (ImageView) itemView.findViewById(R.id.program_image);
            this.tvIcon = (ImageView) itemView.findViewById(R.id.program_tv_icon);
            this.radioIcon = (ImageView) itemView.findViewById(R.id.program_radio_icon);
            this.title = (TextView) itemView.findViewById(R.id.program_title);
            this.categoryContainer = (CardView) itemView.findViewById(R.id.category_container);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // Both values start as decoded defaults. Later comparisons against these same decoded
            // values tell whether a program or a category was resolved.
            String titleRS = StringDecoder.decode(982451183789521172L);
            String categoryRS = StringDecoder.decode(982451179494553876L);
            try {
                int position = this.getAdapterPosition();
                ProgramAdapter programAdapter = ProgramAdapter.this;
                String category = programAdapter.category;
                int programSize = programAdapter.programs.size();
                ArrayList<JSONObject> programAdapterPrograms = ProgramAdapter.this.programs;
                // A position below the program count resolves a title. Position size with an
                // allowed category resolves the category. Anything else, including NO_POSITION,
                // keeps both defaults.
                if (position < programSize) {
                    JSONObject item = null;
                    try {
                        // The position is read again here instead of using position. A failure
                        // leaves item null, and that null is passed to the lookup.
                        item = programAdapterPrograms.get(this.getAdapterPosition());
                    } catch (Exception ignored) {
                    }
                    titleRS = RemoteConfig.getStringByPath(StringDecoder.decode(982451175199586580L), item);
                } else if (this.getAdapterPosition() == programAdapterPrograms.size() && !category.equals(StringDecoder.decode(982451127954946324L))) {
                    categoryRS = category;
                }
            } catch (Exception ignored) {
            }

            ProgramClickListener clickListener = ProgramAdapter.this.listener;
            if (clickListener != null) {
                HomeFragment fragment = (HomeFragment) clickListener;
                // An unchanged title means no program was hit, so only a changed category can act.
                // If both stay at their defaults, the tap does nothing.
                if (titleRS.equals(StringDecoder.decode(982451183789521172L))) {
                    if (!categoryRS.equals(StringDecoder.decode(982451179494553876L))) {
                        // getActivity is cast to MainActivity, so this adapter must live inside
                        // one. When selectedItem is already 1 no fragment is replaced. Setting it
                        // to 1 after commit makes a repeated tap a no-op.
                        MainActivity mainActivity = (MainActivity) fragment.getActivity();
                        if (mainActivity.selectedItem != 1) {
                            ShowsFragment showsFragment = new ShowsFragment();
                            // initialCategory is assigned before the transaction so the new
                            // fragment already has it when it is created.
                            showsFragment.initialCategory = categoryRS;
                            FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                            // replace swaps out the current fragment in the container, and no back
                            // stack entry is added.
                            beginTransaction.replace(R.id.fragment_container, showsFragment);
                            beginTransaction.commit();
                            mainActivity.selectedItem = 1;
                        }
                    }
                } else {
                    // A resolved program title opens ProgramaActivity with the title and a true
                    // flag under decoded keys.
                    Intent intent = new Intent(fragment.getActivity(), ProgramaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(982385728487930132L), titleRS);
                    bundle.putBoolean(StringDecoder.decode(982385573869107476L), true);
                    intent.putExtras(bundle);
                    fragment.startActivity(intent);
                }
            }
        }
    }

    /**
     * An empty marker type, used only as the listener's type before the cast to HomeFragment.
     */
    public interface ProgramClickListener {

    }
}
