/*
 * Shows one image per JSONObject in a RecyclerView and reports the tapped item's id through
 * OnPalcoClickListener.openPalco. onBindViewHolder only loads the image, and PalcoViewHolder reads
 * the id from the same list when tapped.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

import app.palco.ui.HomeFragment;
import ads.RemoteConfig;
import strings.StringDecoder;
import pt.rtp.palco.PalcoActivity;
import pt.rtp.palco.R;

public final class PalcosAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Shared by binding and taps; elements must be JSONObject, since the constructor takes a raw
     * list.
     */
    public ArrayList<JSONObject> items;
    /**
     * Called on every tap once set; with no listener, taps are ignored.
     */
    public PalcosAdapter.OnPalcoClickListener listener;

    /**
     * A tap passes the item's id, or a decoded default when it cannot be read.
     */
    public interface OnPalcoClickListener{ void openPalco(String id); }

public PalcosAdapter(final FragmentActivity activity, final ArrayList items) {
        this.inflater           = LayoutInflater.from(activity);
        this.context            = activity;
        this.items              = items;
        }

@Override
public final int getItemCount() {
        return this.items.size();
        }

@Override
public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int index) {
        final PalcosAdapter.PalcoViewHolder holder = (PalcosAdapter.PalcoViewHolder)viewHolder;
        final Context context = this.context;
        try {
            int position = index;
            ArrayList<JSONObject> items = this.items;
            // The size check skips positions beyond the list. getString throws JSONException for a
            // missing key, and the catch then leaves whatever image the reused view already had.
            if (position < items.size()) {
                final JSONObject item = items.get(index);
                String imgURL = item.getString(StringDecoder.decode(982451123659979028L));
                ((RequestBuilder) Glide.with(context).load(imgURL).placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView);
            }
        } catch (final Exception ignored) {}
        }

@Override
public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = this.inflater.inflate(R.layout.home_palcos, parent, false);
        return new PalcosAdapter.PalcoViewHolder(view);
        }

    public final class PalcoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView imageView;

        @Override
        public final void onClick( View view) {
            // nId keeps the decoded default when the position is out of range or the lookup
            // throws. NO_POSITION (-1) passes the size check, so get throws in the inner catch and
            // item stays null.
            String nId = StringDecoder.decode(982445170835306772L);
            try {
                int position = this.getAdapterPosition();
                if (position < items.size()) {
                    position = this.getAdapterPosition();
                    JSONObject item = null; try{ item = items.get(position); }catch (Exception e){}
                    nId = RemoteConfig.getStringByPath(StringDecoder.decode(982445166540339476L),item);
                }
            } catch (final Exception ignored) {}
            // The listener is called even when no id was read, in which case it receives the
            // default.
            if (listener != null) {
                listener.openPalco(nId);
            }
        }


        public PalcoViewHolder( View view) {
            super(view);
            ImageView palcoImage = (ImageView)view.findViewById(R.id.palcos_image);
            this.imageView = palcoImage;
            // The whole row root is the tap target.
            view.setOnClickListener(this);

        }
    }
}
