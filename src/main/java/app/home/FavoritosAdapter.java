/*
 * Shows the stored favourites in a RecyclerView and opens the matching detail screen when one is
 * tapped. onCreateViewHolder inflates a program_episode row, and its holder looks up the row's
 * views and registers itself as the row's click handler. onBindViewHolder fills a row from the
 * ServerConfig at that position: the icon depends on the stored type, and episode entries also get
 * their date, saved watching progress and days left. Binding and clicks both read the shared items
 * list by position. Taps only work once listener is set to the hosting FavoritosFragment.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import app.palco.ui.FavoritosFragment;

import ads.PrefsStore;
import ads.RemoteConfig;
import ads.ServerConfig;
import ads.TrackingState;

import strings.StringDecoder;

import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;

/**
 * Binds the stored favourites (ServerConfig entries written by the programme and episode screens)
 * to program_episode rows. host is the programme id, port the episode id (the programme screen
 * stores a fixed marker there), path the title, scheme the date, username the image, password the
 * media type from resolveAdType and region the expiry date. A tap opens the radio or TV episode
 * screen by type, or the programme screen for a programme entry. The rows and ids are the ones
 * EpisodeAdapter2 binds; the keys are the ones the opened screens read.
 */
public final class FavoritosAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Held by reference and read by position both in onBindViewHolder and in the holder's onClick.
     * Any change to this list must be followed by a RecyclerView notify call, or positions and
     * rows drift apart.
     */
    public ArrayList<ServerConfig> items;
    /**
     * The constructor leaves this null, so taps do nothing until the host sets it. onClick casts
     * it to FavoritosFragment to start activities, so it has to be that fragment.
     */
    public Listener listener;

    public FavoritosAdapter(Context context, ArrayList<ServerConfig> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    /**
     * A programme entry carries the marker the programme screen stores in port instead of an
     * episode id.
     */
    public static boolean isProgram(ServerConfig item) {
        // The comparison is made on port, so every stored entry needs a non-null port. An episode
        // id that happened to equal the marker would be treated as a programme.
        return item.port.equals(StringDecoder.decode(982387373460404500L));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder is the only place holders are created, and it
        // creates only FavoritoViewHolder.
        final FavoritoViewHolder vhItem = (FavoritoViewHolder) holder;
        try {
            ServerConfig item = items.get(position);

            // The same type test chooses the activity in onClick. The one fixed value means radio;
            // any other value, including an empty or unknown type, shows the TV icon.
            if (item.password.equals(StringDecoder.decode(982451295458670868L))) {
                vhItem.radioIcon.setVisibility(View.VISIBLE);
                vhItem.tvIcon.setVisibility(View.GONE);
            } else {
                vhItem.radioIcon.setVisibility(View.GONE);
                vhItem.tvIcon.setVisibility(View.VISIBLE);
            }

            ((RequestBuilder) Glide.with(context)
                    .load(item.username)
                    .placeholder(R.drawable.placeholder))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(vhItem.image);

            vhItem.title.setText(item.path);
            // Every visibility is set on every bind, because a recycled row may still show state
            // from the entry it displayed before. The episode number is never shown for
            // favourites.
            vhItem.title.setVisibility(View.VISIBLE);
            vhItem.episodeNumber.setVisibility(View.GONE);

            // A programme entry has no date, progress or expiry. All of those views are hidden
            // before returning early, so a recycled episode row does not keep its old values.
            if (isProgram(item)) {
                vhItem.episodeDate.setVisibility(View.GONE);
                vhItem.availabilityIcon.setVisibility(View.GONE);
                vhItem.availabilityText.setVisibility(View.GONE);
                vhItem.progressBar.setVisibility(View.GONE);
                return;
            }

            vhItem.episodeDate.setVisibility(View.VISIBLE);
            vhItem.episodeDate.setText(RemoteConfig.formatOrdinal(item.scheme));

            // Progress is shown when the player saved a position for this programme and episode.
            if (PrefsStore.hasProgram(context, item.host, item.port)) {
                // This is reached only after hasProgram has found the entry, so trackingState is
                // expected to be present here.
                TrackingState trackingState = PrefsStore.findProgram(context, item.host, item.port);
                vhItem.progressBar.setVisibility(View.VISIBLE);
                // EpisodioTvActivity.saveProgress stores seconds watched in pageCount and the
                // total length in seconds in retryCount. Worked example: 600 of 2400 gives 0.25 ×
                // 100 = 25. The float division avoids an integer result of 0. A total of 0 gives
                // infinity (clamped to 100) or NaN (cast to 0), and the clamps keep the value
                // within 0..100.
                int progress = (int) ((trackingState.pageCount / (float) trackingState.retryCount) * 100);
                if (progress < 0) progress = 0;
                if (progress > 100) progress = 100;
                vhItem.progressBar.setProgress(progress);
            } else {
                vhItem.progressBar.setVisibility(View.GONE);
            }

            // An entry stored with NO_EXPIRY counts as 0 days. Otherwise daysUntil gives the days
            // left, and only a positive result shows the availability icon and text.
            int days = item.region.equals(PrefsStore.NO_EXPIRY) ? 0 : RemoteConfig.daysUntil(item.region);
            if (days > 0) {
                vhItem.availabilityIcon.setVisibility(View.VISIBLE);
                vhItem.availabilityText.setVisibility(View.VISIBLE);
                // Exactly one day uses its own text. Any larger count is written as the number
                // followed by the plural suffix, so 5 shows as 5 plus that suffix.
                if (days == 1) {
                    vhItem.availabilityText.setText(StringDecoder.decode(982451261098932500L));
                } else {
                    vhItem.availabilityText.setText(days + StringDecoder.decode(982451235329128724L));
                }
            } else {
                vhItem.availabilityIcon.setVisibility(View.GONE);
                vhItem.availabilityText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout params are resolved, with attach set to false because
        // the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.program_episode, parent, false);
        return new FavoritoViewHolder(view);
    }

    /**
     * This is an inner (non-static) class, so its click handler can reach the adapter's items and
     * listener directly.
     */
    public final class FavoritoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final ImageView tvIcon;
        public final ImageView radioIcon;
        public final TextView title;
        public final TextView episodeNumber;
        public final TextView episodeDate;
        public final ImageView availabilityIcon;
        public final TextView availabilityText;
        public final ProgressBar progressBar;

        public FavoritoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            tvIcon = view.findViewById(R.id.tv_icon);
            radioIcon = view.findViewById(R.id.radio_icon);
            title = view.findViewById(R.id.title);
            episodeNumber = view.findViewById(R.id.episode_number);
            episodeDate = view.findViewById(R.id.episode_date);
            availabilityIcon = view.findViewById(R.id.episode_disponibilidade_img);
            availabilityText = view.findViewById(R.id.episode_disponibilidade_text);
            progressBar = view.findViewById(R.id.progress_bar);
            // The whole row is the tap target; the row's child views have no click handlers of
            // their own.
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            try {
                // getAdapterPosition returns -1 while a row is being removed or rebound. items.get
                // then throws, and the catch drops the tap.
                ServerConfig item = items.get(getAdapterPosition());
                // Without a listener there is no fragment to start from, so the tap is ignored.
                if (listener == null) return;
                FavoritosFragment fragment = (FavoritosFragment) listener;
                Intent intent;
                Bundle bundle = new Bundle();
                // A programme entry opens the programme screen with only the programme id. An
                // episode opens the radio or TV screen, chosen by the same type test as the icon.
                // The programme id and episode id go under the keys that
                // EpisodioTvActivity.onCreate reads from its extras.
                if (isProgram(item)) {
                    intent = new Intent(fragment.getActivity(), ProgramaActivity.class);
                    bundle.putString(StringDecoder.decode(982385728487930132L), item.host);
                } else {
                    if (item.password.equals(StringDecoder.decode(982451295458670868L))) {
                        intent = new Intent(fragment.getActivity(), EpisodioRadioActivity.class);
                    } else {
                        intent = new Intent(fragment.getActivity(), EpisodioTvActivity.class);
                    }
                    bundle.putString(StringDecoder.decode(982406413050427668L), item.host);
                    bundle.putString(StringDecoder.decode(982406365805787412L), item.port);
                }
                intent.putExtras(bundle);
                // The activity is started through the fragment so it launches from the fragment's
                // host activity.
                fragment.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Marker for the screen that hosts the list; the tap opens its screens from it.
     */
    public interface Listener {
    }
}
