/*
 * Shows a JSON array of items as wide image banners and opens a radio episode, TV episode or
 * program screen on tap. onCreateViewHolder builds a WideProgramViewHolder per inflated banner,
 * caching the parent and image and listening for clicks on the whole item. onBindViewHolder picks
 * one of two image paths by comparing two item fields with sentinels. onClick reads the same array
 * at the tapped position, derives a type, title and slug, and routes through the listener, which
 * is cast to HomeFragment and must be assigned first.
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

public final class WideProgramAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * A null listener makes taps do nothing. Any non-null value must be a HomeFragment because of
     * the cast in onClick.
     */
    public WideProgramClickListener listener;
    /**
     * Stored by reference, so bind and click see the same array.
     */
    public final JSONArray items;

    public WideProgramAdapter(FragmentActivity context, JSONArray items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.length();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WideProgramViewHolder viewHolder = (WideProgramViewHolder) holder;
        try {
            JSONObject item = this.items.getJSONObject(position);
            // A missing key makes getString throw. The swallowed exception then skips the image
            // load for this bind.
            viewHolder.parent.setContentDescription(item.getString(StringDecoder.decode(982442800013359380L)));
            // Both fields must differ from their sentinels for the first path to load, otherwise
            // the second path is used. The wide placeholder shows until the cross-fade completes.
            if (!RemoteConfig.getStringByPath(StringDecoder.decode(982442739883817236L), item).equals(StringDecoder.decode(982442658279438612L))
                    && !RemoteConfig.getStringByPath(StringDecoder.decode(982442653984471316L), item).equals(StringDecoder.decode(982442559495190804L))) {
                Glide.with(this.context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982442555200223508L), item)).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.image);
            } else {
                Glide.with(this.context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982442460710942996L), item)).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.image);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new WideProgramViewHolder(this.inflater.inflate(R.layout.home_program_wide, parent, false));
    }

    public final class WideProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final LinearLayout parent;
        public final ImageView image;

        public WideProgramViewHolder(View itemView) {
            super(itemView);
            this.parent = (LinearLayout) itemView.findViewById(R.id.program_wide_parent);
            this.image = (ImageView) itemView.findViewById(R.id.program_wide_image);
            // The whole banner is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            WideProgramAdapter wideProgramAdapter = WideProgramAdapter.this;
            // Decoded defaults survive failed lookups and then drive the routing below.
            String typeRS = StringDecoder.decode(982451016285796628L);
            String titleRS = StringDecoder.decode(982451024875731220L);
            String slugRS = StringDecoder.decode(982451020580763924L);
            try {
                // This can be NO_POSITION (-1) while layouts change. item then stays null and is
                // passed on as null.
                int position = this.getAdapterPosition();
                JSONObject item = null;
                try {
                    item = wideProgramAdapter.items.getJSONObject(position);
                } catch (Exception ignored) {
                }
                // The type comes from resolveAdType over two item fields.
                typeRS = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982451011990829332L), item), RemoteConfig.getStringByPath(StringDecoder.decode(982450930386450708L), item));
                titleRS = RemoteConfig.getStringByPath(StringDecoder.decode(982450874551875860L), item);
                slugRS = RemoteConfig.getStringByPath(StringDecoder.decode(982450827307235604L), item);
            } catch (Exception ignored) {
            }
            WideProgramClickListener clickListener = WideProgramAdapter.this.listener;
            if (clickListener != null) {
                HomeFragment fragment = (HomeFragment) clickListener;
                // The radio episode screen needs a matching type plus usable title and slug.
                // Everything else enters this block. For example, a matching type with a sentinel
                // title ends in the silent return below.
                if (!typeRS.equals(StringDecoder.decode(982569398469376276L)) || titleRS.equals(StringDecoder.decode(982569372699572500L)) || slugRS.equals(StringDecoder.decode(982569368404605204L))) {
                    // With usable title and slug the TV episode screen opens.
                    if (!titleRS.equals(StringDecoder.decode(982569209490815252L)) && !slugRS.equals(StringDecoder.decode(982569205195847956L))) {
                        Intent intent = new Intent(fragment.getActivity(), EpisodioTvActivity.class);
                        Bundle bundle = new Bundle();
                        // Title and slug go under decoded keys with a true flag, as in the radio
                        // branch.
                        BundleHelper.putExtras(982406413050427668L, bundle, titleRS, 982406365805787412L, slugRS, 982406211186964756L, true);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        return;
                    }
                    // Reaching here with a usable title means the slug was the sentinel, so the
                    // program screen opens with the title.
                    if (!titleRS.equals(StringDecoder.decode(982569046282058004L))) {
                        Intent intent = new Intent(fragment.getActivity(), ProgramaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(StringDecoder.decode(982385728487930132L), titleRS);
                        bundle.putBoolean(StringDecoder.decode(982385573869107476L), true);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        return;
                    }
                    // A sentinel title leaves no target, so the tap is ignored.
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
     * An empty marker type, used only to declare the listener.
     */
    public interface WideProgramClickListener {

    }
}
