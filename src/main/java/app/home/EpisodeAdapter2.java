/*
 * Binds a list of StringConfig entries into RecyclerView rows inflated from the program_episode
 * layout, and forwards row taps to the screen set as listener. onCreateViewHolder inflates each
 * row and EpisodeViewHolder caches its child views. onBindViewHolder then picks one of two display
 * branches by comparing appId with a decoded constant: one branch shows stored playback progress
 * from PrefsStore, a date line and a days-left label, the other hides them, and both load the
 * thumbnail with Glide. The adapter keeps the list it was given, so changes to that list must be
 * followed by RecyclerView notify calls.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.PrefsStore;
import ads.RemoteConfig;
import ads.StringConfig;
import ads.TrackingState;

import strings.StringDecoder;

import pt.rtp.palco.R;
import pt.rtp.palco.ShelfDetailActivity;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class EpisodeAdapter2 extends RecyclerView.Adapter {
    /**
     * Assigned as given by the constructor; getItemCount, onBindViewHolder and onClick all read it
     * by position.
     */
    public ArrayList<StringConfig> episodes;
    public final Context context;
    /**
     * Stays null unless assigned from outside; onClick casts it to ShelfDetailActivity to call
     * openEpisode, so the assigned object must be that activity.
     */
    public EpisodeListener listener;
    public final LayoutInflater inflater;

    public EpisodeAdapter2(Context context, ArrayList<StringConfig> episodes) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.episodes = episodes;
    }

    @Override
    public final int getItemCount() {
        return episodes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates EpisodeViewHolder instances.
        final EpisodeViewHolder vhItem = (EpisodeViewHolder) holder;
        StringConfig episode;
        // Any exception while binding ends the bind silently, and the recycled row keeps whatever
        // its previous binding set.
        try {
            episode = episodes.get(position);

            final Context _ctx = context;

            // An appId that does not match the decoded constant selects the full row (image from
            // sessionToken, progress, date, availability). A match selects the reduced row further
            // down, which loads apiKey as the image and hides those extras.
            if (!episode.appId.equals(StringDecoder.decode(982451299753638164L))) {
                // userAgent decides which of the two type icons is visible; both cases apply the
                // same 29 dp start margin to the progress bar.
                if (episode.userAgent.equals(StringDecoder.decode(982451295458670868L))) {
                    vhItem.radioIcon.setVisibility(View.VISIBLE);
                    vhItem.tvIcon.setVisibility(View.GONE);

                    ((RelativeLayout.LayoutParams)vhItem.progressBar.getLayoutParams()).setMarginStart((int) RemoteConfig.dpToPx(29.0F));
                    // Reassigning the same params object makes the bar request a new layout so the
                    // changed margin takes effect.
                    vhItem.progressBar.setLayoutParams(vhItem.progressBar.getLayoutParams());
                } else {
                    vhItem.radioIcon.setVisibility(View.GONE);
                    vhItem.tvIcon.setVisibility(View.VISIBLE);

                    ((RelativeLayout.LayoutParams)vhItem.progressBar.getLayoutParams()).setMarginStart((int) RemoteConfig.dpToPx(29.0F));
                    vhItem.progressBar.setLayoutParams(vhItem.progressBar.getLayoutParams());
                }


                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                        .load(episode.sessionToken)
                        .placeholder(R.drawable.placeholder))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vhItem.image);

                // Playback state is stored per baseUrl and appId pair; hasProgram is checked first
                // so findProgram is only called when an entry exists.
                boolean isInProgram = PrefsStore.hasProgram(_ctx, episode.baseUrl, episode.appId);

                // Show how far playback of this episode has progressed
                if (isInProgram) {
                    TrackingState trackingState = PrefsStore.findProgram(_ctx, episode.baseUrl, episode.appId);

                    vhItem.progressBar.setVisibility(View.VISIBLE);

                    // Percentage of pageCount over retryCount computed in float, e.g. 30 of 120
                    // gives 25.0 and a bar value of 25.
                    float trackingProgress = (trackingState.pageCount / (float) trackingState.retryCount) * 100;
                    int trackingProgressInt = (int)trackingProgress;

                    // Clamps the bar to 0..100; for example 150 of 120 gives 125 and is shown as
                    // 100.
                    if (trackingProgressInt < 0) trackingProgressInt = 0;
                    if (trackingProgressInt > 100) trackingProgressInt = 100;

                    vhItem.progressBar.setProgress(trackingProgressInt);
                } else {
                    vhItem.progressBar.setVisibility(View.GONE);
                }

                vhItem.title.setText(episode.deviceId);

                // A title equal to the decoded constant hides the title view; visibility is set in
                // both cases because recycled rows keep their previous state.
                if (episode.deviceId.equals(StringDecoder.decode(982451269688867092L)))
                    vhItem.title.setVisibility(View.GONE);
                else
                    vhItem.title.setVisibility(View.VISIBLE);

                vhItem.episodeNumber.setVisibility(View.GONE);
                vhItem.episodeDate.setVisibility(View.VISIBLE);
                // The date line shows platform as formatted by RemoteConfig.formatOrdinal;
                // episodeNumber stays hidden in this branch.
                vhItem.episodeDate.setText(RemoteConfig.formatOrdinal(episode.platform));

                // A locale equal to the decoded constant means no availability label; otherwise
                // daysUntil gives the remaining days.
                if (!episode.locale.equals(StringDecoder.decode(982451265393899796L))) {
                    int days = RemoteConfig.daysUntil(episode.locale);

                    // Zero or negative days hides the label. Exactly 1 uses a singular decoded
                    // text, and 5 shows "5" followed by a decoded suffix.
                    if (days > 0) {
                        vhItem.availabilityIcon.setVisibility(View.VISIBLE);
                        vhItem.availabilityText.setVisibility(View.VISIBLE);

                        if (days == 1) {
                            vhItem.availabilityText.setText(StringDecoder.decode(982451261098932500L));
                        } else {
                            vhItem.availabilityText.setText(days + StringDecoder.decode(982451235329128724L));
                        }
                    } else {
                        vhItem.availabilityIcon.setVisibility(View.GONE);
                        vhItem.availabilityText.setVisibility(View.GONE);
                    }

                } else {
                    vhItem.availabilityIcon.setVisibility(View.GONE);
                    vhItem.availabilityText.setVisibility(View.GONE);
                }

            } else {

                if (episode.userAgent.equals(StringDecoder.decode(982451209559324948L))) {
                    vhItem.radioIcon.setVisibility(View.VISIBLE);
                    vhItem.tvIcon.setVisibility(View.GONE);

                    ((RelativeLayout.LayoutParams)vhItem.progressBar.getLayoutParams()).setMarginStart((int) RemoteConfig.dpToPx(29.0F));
                    vhItem.progressBar.setLayoutParams(vhItem.progressBar.getLayoutParams());

                } else {
                    vhItem.radioIcon.setVisibility(View.GONE);
                    vhItem.tvIcon.setVisibility(View.VISIBLE);

                    ((RelativeLayout.LayoutParams)vhItem.progressBar.getLayoutParams()).setMarginStart((int) RemoteConfig.dpToPx(29.0F));
                    vhItem.progressBar.setLayoutParams(vhItem.progressBar.getLayoutParams());
                }

                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                        .load(episode.apiKey)
                        .placeholder(R.drawable.placeholder))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vhItem.image);

                // In this branch the title is always shown and the date, availability and progress
                // views are hidden. This resets anything a recycled row carried over from the
                // other branch.
                vhItem.title.setText(episode.deviceId);
                vhItem.title.setVisibility(View.VISIBLE);

                vhItem.episodeNumber.setVisibility(View.GONE);
                vhItem.episodeDate.setVisibility(View.GONE);

                vhItem.availabilityIcon.setVisibility(View.GONE);
                vhItem.availabilityText.setVisibility(View.GONE);

                vhItem.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent lets
        // the XML layout params apply.
        View view = inflater.inflate(R.layout.program_episode, parent, false);
        return new EpisodeViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated row and registers the whole row as the
     * click target.
     */
    public final class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final ImageView tvIcon;
        public final ImageView radioIcon;
        public final TextView title;
        public final TextView episodeNumber;
        public final TextView episodeDate;
        public final ImageView availabilityIcon;
        public final TextView availabilityText;
        public final ProgressBar progressBar;

        public EpisodeViewHolder(View view) {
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

            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            try {
                // getAdapterPosition gives the current position after list changes. If the lookup
                // fails, actualEpisode stays null and the outer catch ends the tap without effect.
                int actualPosition = getAdapterPosition();
                StringConfig actualEpisode = null;

                try {
                    actualEpisode = episodes.get(actualPosition);
                } catch (Exception e) { }

                // Passes baseUrl, appId and userAgent, the same fields onBindViewHolder uses for
                // the progress lookup and the icon choice.
                if (listener != null) ((ShelfDetailActivity) listener).openEpisode(actualEpisode.baseUrl, actualEpisode.appId, actualEpisode.userAgent);
            } catch (Exception e) { }
        }
    }

    /**
     * Declares no methods; it only types the listener field, which onClick casts to
     * ShelfDetailActivity.
     */
    public interface EpisodeListener {
    }
}
