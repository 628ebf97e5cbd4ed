/*
 * Shows a list of channel entries, each held as a JSONObject, as rows with a title, a logo loaded
 * through Glide and a progress bar for the span between a start and an end time.
 * onCreateViewHolder inflates a row, and ViewHolder finds its views and registers itself as the
 * row's click handler. onBindViewHolder reads each field by path through
 * RemoteConfig.getStringByPath and fills the holder. The shared selectedId decides which row stays
 * fully opaque. A click reads two fields from the clicked item and hands them to the optional
 * listener.
 */
package app.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import pt.rtp.palco.R;

import ads.RemoteConfig;

import strings.StringDecoder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class ChannelAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ArrayList<JSONObject> items;
    public ChannelClickListener listener;
    public final LayoutInflater inflater;
    /**
     * Holds a decoded default that the constructor always replaces.
     */
    public String selectedId = StringDecoder.decode(982446287526803732L);

    /**
     * The list is stored as the same reference, so later edits to it change what the adapter
     * reports and binds.
     */
    public ChannelAdapter(Context context, ArrayList<JSONObject> items, String selectedId) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        View view = viewHolder.itemView;
        try {
            JSONObject item = this.items.get(i);
            String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982446283231836436L), item);
            String description = RemoteConfig.getStringByPath(StringDecoder.decode(982446235987196180L), item);
            String title = RemoteConfig.getStringByPath(StringDecoder.decode(982446180152621332L), item);
            // When the first title path yields this value, a second path is tried, and a third one
            // after that if the result still matches.
            if (title.equals(StringDecoder.decode(982446094253275412L))) {
                title = RemoteConfig.getStringByPath(StringDecoder.decode(982446089958308116L), item);
            }
            if (title.equals(StringDecoder.decode(982445986879093012L))) {
                title = RemoteConfig.getStringByPath(StringDecoder.decode(982445982584125716L), item);
            }
            String startTime = RemoteConfig.getStringByPath(StringDecoder.decode(982445926749550868L), item);
            String endTime = RemoteConfig.getStringByPath(StringDecoder.decode(982445785015630100L), item);
            // Starts at zero so that, when no times are present, the call at the end of the block
            // resets the bar of a recycled row to 0.
            double progress = 0.0d;
            try {
                // The bar is hidden first so that a recycled row never shows the previous
                // channel's progress; only the in-range case below shows it again.
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.titleView.setText(title);
                holder.parentLayout.setContentDescription(description);
                ((RequestBuilder) Glide.with(this.context).load(item.optString(StringDecoder.decode(982445415648442644L), null)).placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView);
                // Resets any 0.4 alpha that a recycled view kept from an earlier bind.
                view.setAlpha(1.0f);
                // Dim every channel except the selected one
                if (!this.selectedId.equals(StringDecoder.decode(982445338339031316L))) {
                    // When selectedId equals the value above, no row is dimmed; otherwise only the
                    // row whose id matches stays opaque.
                    if (!this.selectedId.equals(channelId)) {
                        view.setAlpha(0.4f);
                    }
                }
                // Progress is worked out only when neither time string equals its decoded marker
                // value.
                if (!startTime.equals(StringDecoder.decode(982445626101840148L)) && !endTime.equals(StringDecoder.decode(982445621806872852L))) {
                    SimpleDateFormat nowFormat = new SimpleDateFormat(StringDecoder.decode(982445617511905556L));
                    SimpleDateFormat timeFormat = new SimpleDateFormat(StringDecoder.decode(982445531612559636L));
                    Date startDate = timeFormat.parse(startTime);
                    Date endDate = timeFormat.parse(endTime);
                    // Formatting the current time and parsing it back drops any fields that
                    // nowFormat does not carry.
                    Date now = nowFormat.parse(nowFormat.format(new Date()));
                    // Integer division by 1000 truncates the milliseconds before the value is
                    // widened to double.
                    double startSeconds = (double) (startDate.getTime() / 1000);
                    double endSeconds = (double) (endDate.getTime() / 1000);
                    // Elapsed part of the start-to-end span, in percent
                    progress = (now.getTime() / 1000 - startSeconds) / (int) (endSeconds - startSeconds) * 100.0d;
                    // Example: for a 3600 s span with now 900 s after the start, progress is 900 /
                    // 3600 * 100 = 25, so the bar shows 25. A time before the start or after the
                    // end falls outside 0 to 100, and the bar stays hidden.
                    if (progress >= 0.0d && progress <= 100.0d) {
                        holder.progressBar.setProgress((int) progress);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whether or not the bar was shown, so a row without times leaves its hidden
                // bar at 0.
                holder.progressBar.setProgress((int) progress);
            } catch (Exception e) {
                // Any parse or binding failure is only logged; the title, logo and alpha are set
                // before parsing, and the bar stays hidden.
                Log.e(StringDecoder.decode(982445334044064020L), e.getMessage());
            }
        } catch (Exception e2) {
            // Catches failures outside the inner block, such as an out-of-range index in
            // items.get.
            Log.e(StringDecoder.decode(982445334044064020L), e2.getMessage());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes false because the RecyclerView attaches the row itself.
        return new ViewHolder(this.inflater.inflate(R.layout.home_channel, viewGroup, false));
    }

    public interface ChannelClickListener {
        /**
         * Takes the value first and the key second, the reverse of the order in which onClick
         * reads them.
         */
        void onChannelClick(String value, String key);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final LinearLayout parentLayout;
        public final ImageView imageView;
        public final ProgressBar progressBar;
        public final TextView titleView;

        public ViewHolder(View view) {
            super(view);
            this.parentLayout = view.findViewById(R.id.channel_parent);
            this.imageView = view.findViewById(R.id.channel_image);
            this.titleView = view.findViewById(R.id.channel_title);
            this.progressBar = view.findViewById(R.id.channel_progressbar);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            ChannelAdapter channelAdapter = ChannelAdapter.this;
            String key = StringDecoder.decode(982449070665611540L);
            // These defaults are sent when the lookups below fail.
            String value = StringDecoder.decode(982449066370644244L);
            try {
                // If the position is not valid, the inner catch leaves item null. Any exception
                // from the path reads then keeps the defaults.
                int position = getAdapterPosition();
                JSONObject item = null;
                try {
                    item = channelAdapter.items.get(position);
                } catch (Exception ignored) {
                }
                key = RemoteConfig.getStringByPath(StringDecoder.decode(982449062075676948L), item);
                value = RemoteConfig.getStringByPath(StringDecoder.decode(982449014831036692L), item);
            } catch (Exception ignored) {
            }
            // Without a listener, a click does nothing.
            if (channelAdapter.listener != null) {
                channelAdapter.listener.onChannelClick(value, key);
            }
        }
    }
}
