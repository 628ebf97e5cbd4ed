/*
 * Shows a JSON array of items as portrait cards with an optional title, and opens a detail screen
 * when a card is tapped. onCreateViewHolder inflates one card per holder, and PortraitViewHolder
 * caches its views and handles clicks on the whole item. onBindViewHolder fills those views from
 * the item at the bound position. On a tap the holder reads the same array again, derives a type,
 * title and slug from the item, and asks the listener, which must be a HomeFragment, to start one
 * of three activities. While the listener is null, taps do nothing.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.palco.ui.HomeFragment;
import ads.RemoteConfig;
import strings.StringDecoder;
import util.BundleHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;

public final class PortraitAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Assigned from outside after construction. onClick casts it to HomeFragment, so any other
     * implementation fails on the first tap.
     */
    public PortraitClickListener listener;
    /**
     * The array passed in is kept by reference, so binding and click handling read the same data.
     */
    public final JSONArray items;

    public PortraitAdapter(FragmentActivity context, JSONArray items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // An empty array yields no cards.
        return this.items.length();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        JSONObject item;
        PortraitViewHolder holder = (PortraitViewHolder) holder2;
        // Any exception from an out-of-range index or a lookup ends binding early and is
        // swallowed. The recycled holder then keeps whatever it showed before.
        try {
            item = this.items.getJSONObject(position);
            String id = RemoteConfig.getStringByPath(StringDecoder.decode(982450028443318548L), item);
            String title = RemoteConfig.getStringByPath(StringDecoder.decode(982449968313776404L), item);
            holder.parent.setContentDescription(id);
            // A title equal to the decoded sentinel hides the view with GONE (8) instead of
            // showing it. Otherwise the view is set and forced back to VISIBLE (0), because a
            // recycled holder may still be hidden from an earlier item.
            if (title.equals(StringDecoder.decode(982449882414430484L))) {
                holder.title.setVisibility(8);
            } else {
                holder.title.setText(title);
                holder.title.setVisibility(0);
            }
            // Two item fields are each compared with their own sentinel. Only when both differ is
            // the first image path loaded, otherwise a second path is used. Either way the
            // portrait placeholder shows until Glide cross-fades the image in.
            if (!RemoteConfig.getStringByPath(StringDecoder.decode(982449878119463188L), item).equals(StringDecoder.decode(982449796515084564L))
                    && !RemoteConfig.getStringByPath(StringDecoder.decode(982449792220117268L), item).equals(StringDecoder.decode(982449697730836756L))) {
                Glide.with(this.context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982449693435869460L), item)).placeholder(R.drawable.placeholder_portrait).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            } else {
                Glide.with(this.context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982449598946588948L), item)).placeholder(R.drawable.placeholder_portrait).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new PortraitViewHolder(this.inflater.inflate(R.layout.home_portrait, parent, false));
    }

    public final class PortraitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView parent;
        public final ImageView image;
        public final TextView title;

        public PortraitViewHolder(View itemView) {
            super(itemView);
            this.parent = (CardView) itemView.findViewById(R.id.portrait_parent);
            this.image = (ImageView) itemView.findViewById(R.id.portrait_image);
            this.title = (TextView) itemView.findViewById(R.id.portrait_title);
            // The click target is the whole inflated item, not only the card view.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            PortraitAdapter portraitAdapter = PortraitAdapter.this;
            // Each value starts as a decoded default. If the position or any lookup fails, these
            // defaults decide the route below.
            String typeRS = StringDecoder.decode(982450372040702228L);
            String titleRS = StringDecoder.decode(982450380630636820L);
            String slugRS = StringDecoder.decode(982450376335669524L);
            try {
                // During layout changes getAdapterPosition can return NO_POSITION (-1).
                // getJSONObject then throws, and item stays null and is passed on as null.
                int position = this.getAdapterPosition();
                JSONObject item = null;
                try {
                    item = portraitAdapter.items.getJSONObject(position);
                } catch (Exception ignored) {
                }
                // The type is not a single field but comes from resolveAdType combining two item
                // fields.
                typeRS = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982450367745734932L), item), RemoteConfig.getStringByPath(StringDecoder.decode(982450286141356308L), item));
                titleRS = RemoteConfig.getStringByPath(StringDecoder.decode(982450230306781460L), item);
                slugRS = RemoteConfig.getStringByPath(StringDecoder.decode(982450183062141204L), item);
            } catch (Exception ignored) {
            }
            PortraitClickListener clickListener = PortraitAdapter.this.listener;
            if (clickListener != null) {
                HomeFragment fragment = (HomeFragment) clickListener;
                // The radio episode screen opens only when the type equals the decoded value and
                // neither title nor slug equals its sentinel. Any other combination enters this
                // block. For example, a matching type with a sentinel slug falls through to the
                // program branch.
                if (!typeRS.equals(StringDecoder.decode(982569862325844244L)) || titleRS.equals(StringDecoder.decode(982569836556040468L)) || slugRS.equals(StringDecoder.decode(982569832261073172L))) {
                    // With both title and slug usable, the TV episode screen opens.
                    if (!titleRS.equals(StringDecoder.decode(982569673347283220L)) && !slugRS.equals(StringDecoder.decode(982569669052315924L))) {
                        Intent intent = new Intent(fragment.getActivity(), EpisodioTvActivity.class);
                        Bundle bundle = new Bundle();
                        // The same call shape as the radio branch: title and slug under decoded
                        // keys, plus a true flag.
                        BundleHelper.putExtras(982406413050427668L, bundle, titleRS, 982406365805787412L, slugRS, 982406211186964756L, true);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        return;
                    }
                    // Only the slug was a sentinel here, so the program screen opens with the
                    // title alone.
                    if (!titleRS.equals(StringDecoder.decode(982569510138525972L))) {
                        Intent intent = new Intent(fragment.getActivity(), ProgramaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(StringDecoder.decode(982385728487930132L), titleRS);
                        bundle.putBoolean(StringDecoder.decode(982385573869107476L), true);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        return;
                    }
                    // A sentinel title leaves nothing to open, so the tap is dropped.
                    return;
                }
                Intent intent = new Intent(fragment.getActivity(), EpisodioRadioActivity.class);
                Bundle bundle = new Bundle();
                BundleHelper.putExtras(982406413050427668L, bundle, titleRS, 982406365805787412L, slugRS, 982406211186964756L, true);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
        }
    }

    /**
     * Declares no methods. It serves only as the listener's type before the cast in onClick.
     */
    public interface PortraitClickListener {

    }
}
