/*
 * Shows a JSON array of items as square image cards without text, and routes a tap to a radio
 * episode, TV episode or program screen. Each RadioViewHolder caches a card and its image and
 * handles clicks on the whole item view. onBindViewHolder loads an image chosen by two sentinel
 * comparisons on the item. onClick re-reads the item at the tapped position, derives a type, title
 * and slug, and starts an activity through the listener cast to HomeFragment. Nothing happens on a
 * tap until the listener field is assigned.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class RadioAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * While null, taps are ignored. When set, it must be a HomeFragment because onClick casts it.
     */
    public RadioClickListener listener;
    /**
     * Kept by reference, so binding and clicks read the same array.
     */
    public final JSONArray items;

    public RadioAdapter(FragmentActivity context, JSONArray items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.length();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RadioViewHolder holder = (RadioViewHolder) viewHolder;
        try {
            JSONObject item = this.items.getJSONObject(position);
            // getString throws when the key is missing. The catch below then skips the image load,
            // and the holder keeps its old picture.
            holder.parent.setContentDescription(item.getString(StringDecoder.decode(982452047077947668L)));
            // Only when both fields differ from their sentinels is the first image path used,
            // otherwise the second. The square placeholder shows until the image fades in.
            if (!RemoteConfig.getStringByPath(StringDecoder.decode(982451986948405524L), item).equals(StringDecoder.decode(982451905344026900L))
                    && !RemoteConfig.getStringByPath(StringDecoder.decode(982451901049059604L), item).equals(StringDecoder.decode(982451806559779092L))) {
                Glide.with(this.context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982451802264811796L), item)).placeholder(R.drawable.placeholder_square).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            } else {
                Glide.with(this.context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982451707775531284L), item)).placeholder(R.drawable.placeholder_square).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new RadioViewHolder(this.inflater.inflate(R.layout.home_radio, parent, false));
    }

    public final class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView parent;
        public final ImageView image;

        public RadioViewHolder(View itemView) {
            super(itemView);
            this.parent = (CardView) itemView.findViewById(R.id.radio_parent);
            this.image = (ImageView) itemView.findViewById(R.id.radio_image);
            // The whole item view handles taps, not only the card.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            RadioAdapter radioAdapter = RadioAdapter.this;
            // Decoded defaults survive any failure below and then decide the route.
            String typeRS = StringDecoder.decode(982444440690866452L);
            String titleRS = StringDecoder.decode(982444449280801044L);
            String slugRS = StringDecoder.decode(982444444985833748L);
            try {
                // During layout changes this can be NO_POSITION (-1). getJSONObject then throws,
                // and item stays null.
                int position = this.getAdapterPosition();
                JSONObject item = null;
                try {
                    item = radioAdapter.items.getJSONObject(position);
                } catch (Exception ignored) {
                }
                // The type is derived by resolveAdType from two item fields, not read directly.
                typeRS = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982444436395899156L), item), RemoteConfig.getStringByPath(StringDecoder.decode(982444354791520532L), item));
                titleRS = RemoteConfig.getStringByPath(StringDecoder.decode(982444298956945684L), item);
                slugRS = RemoteConfig.getStringByPath(StringDecoder.decode(982444251712305428L), item);
            } catch (Exception ignored) {
            }
            RadioClickListener clickListener = RadioAdapter.this.listener;
            if (clickListener != null) {
                HomeFragment fragment = (HomeFragment) clickListener;
                // Only a matching type with both title and slug differing from their sentinels
                // reaches the radio episode screen below. For example, a non-matching type with a
                // valid title and slug opens the TV episode screen instead.
                if (!typeRS.equals(StringDecoder.decode(982568934612908308L)) || titleRS.equals(StringDecoder.decode(982568908843104532L)) || slugRS.equals(StringDecoder.decode(982568904548137236L))) {
                    // Usable title and slug open the TV episode screen.
                    if (!titleRS.equals(StringDecoder.decode(982568745634347284L)) && !slugRS.equals(StringDecoder.decode(982568741339379988L))) {
                        Intent intent = new Intent(fragment.getActivity(), EpisodioTvActivity.class);
                        Bundle bundle = new Bundle();
                        // Title and slug go under decoded keys together with a true flag.
                        BundleHelper.putExtras(982406413050427668L, bundle, titleRS, 982406365805787412L, slugRS, 982406211186964756L, true);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        return;
                    }
                    // A sentinel slug with a usable title falls back to the program screen, which
                    // needs only the title.
                    if (!titleRS.equals(StringDecoder.decode(982568582425590036L))) {
                        Intent intent = new Intent(fragment.getActivity(), ProgramaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(StringDecoder.decode(982385728487930132L), titleRS);
                        bundle.putBoolean(StringDecoder.decode(982385573869107476L), true);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        return;
                    }
                    // A sentinel title opens nothing.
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
     * Declares no methods. It exists only as the listener's type.
     */
    public interface RadioClickListener {

    }
}
