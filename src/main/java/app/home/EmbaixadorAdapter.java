/*
 * Shows rows of JSON items in two forms, chosen by whether an item has a nested details object.
 * onBindViewHolder fills a row with details with an image, a radio or TV icon, progress saved
 * through PrefsStore, an ordinal date and a countdown to availability. A row without details gets
 * only the image, the icon and the title, and all other views are hidden. computeItemHeight is a
 * static helper that measures the titles of a whole JSONArray to give one row height. A click
 * resolves a type, a value and an extra from the item and passes them to the optional listener.
 */
package app.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.rtp.palco.R;

import ads.RemoteConfig;
import ads.TrackingState;
import ads.PrefsStore;

import strings.StringDecoder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class EmbaixadorAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ArrayList<JSONObject> items;
    public EmbaixadorClickListener listener;
    public final LayoutInflater inflater;

    public EmbaixadorAdapter(FragmentActivity activity, ArrayList items) {
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.items = items;
    }

    // Row height: base height plus the tallest title (up to two lines) plus room for the optional extra rows
    public static float computeItemHeight(Context context, JSONArray jsonArray) {
        // Starts from the item_height dimension resource; 4 dp is added right after.
        float dimension = context.getResources().getDimension(R.dimen.item_height);
        int hasDetails = 0;
        int maxTextHeight = 0;
        int hasAvailability = 0;
        float dpToPx = RemoteConfig.dpToPx(4.0f) + dimension;
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject item = jsonArray.getJSONObject(index);
                JSONObject details = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982443019056691476L), item);
                // A throwaway TextView styled like a title (font, at most two lines, 15 sp) is
                // used only to measure how tall each title renders.
                TextView textView = new TextView(context);
                if (details != null) {
                    hasDetails = 1;
                }
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                textView.setTypeface(Typeface.create(StringDecoder.decode(982442984696953108L), Typeface.NORMAL));
                textView.setMaxLines(2);
                textView.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982442937452312852L), item), TextView.BufferType.NORMAL);
                textView.setTextSize(2, 15.0f);
                // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so text wraps at item_width. A height
                // spec of 0 is UNSPECIFIED, and maxLines alone limits the height.
                textView.measure(View.MeasureSpec.makeMeasureSpec((int) context.getResources().getDimension(R.dimen.item_width), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
                if (textView.getMeasuredHeight() > maxTextHeight) {
                    maxTextHeight = textView.getMeasuredHeight();
                }
                // Read from details, which is null for items that have none.
                String availability = RemoteConfig.getStringByPath(StringDecoder.decode(982442877322770708L), details);
                if (!availability.equals(StringDecoder.decode(982442804308326676L))) {
                    // Only a positive day count, meaning a future date, adds the availability row.
                    if (RemoteConfig.daysUntil(availability) > 0) {
                        hasAvailability = 1;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Example: if the tallest title measures 40 px and any item has details with a future
        // availability, the result is item_height + 4 dp + 40 px + 21 dp + 19 dp. With neither of
        // those, it is item_height + 4 dp + 40 px.
        float height = dpToPx + ((float) maxTextHeight);
        if (hasDetails != 0) {
            height += RemoteConfig.dpToPx(21.0f);
        }
        return hasAvailability != 0 ? height + RemoteConfig.dpToPx(19.0f) : height;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ArrayList<JSONObject> items = this.items;
        ViewHolder embaixador = (ViewHolder) viewHolder;
        try {
            // Guards against a position past the end of the list, in which case the row is left as
            // it was.
            if (i < items.size()) {
                JSONObject item = items.get(i);
                JSONObject details = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982444170107926804L), item);
                Context context = this.context;

                // Rows with details take this branch and return from inside it; the code after it
                // handles rows without details.
                if (details != null) {
                    // Chooses which of two image paths in details to load, based on whether one
                    // field matches a fixed value.
                    if (RemoteConfig.getStringByPath(StringDecoder.decode(982444135748188436L), details).equals(StringDecoder.decode(982444075618646292L))) {
                        Glide.with(context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982444011194136852L), details)).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(embaixador.imageView);
                    } else {
                        Glide.with(context).load(RemoteConfig.getStringByPath(StringDecoder.decode(982444071323678996L), details)).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(embaixador.imageView);
                    }
                    // The type is resolved from two item fields; one result shows the radio icon
                    // and any other result shows the TV icon.
                    if (RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982443886640085268L), item), RemoteConfig.getStringByPath(StringDecoder.decode(982443942474660116L), item)).equals(StringDecoder.decode(982443805035706644L))) {
                        embaixador.radioIcon.setVisibility(View.VISIBLE);
                        embaixador.tvIcon.setVisibility(View.GONE);
                    } else {
                        embaixador.radioIcon.setVisibility(View.GONE);
                        embaixador.tvIcon.setVisibility(View.VISIBLE);
                    }
                    embaixador.titleView.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982443779265902868L), item));
                    // getString throws when the key is missing. The outer catch then ends binding,
                    // so the views set further down keep their earlier state.
                    embaixador.parentLayout.setContentDescription(item.getString(StringDecoder.decode(982443719136360724L)));
                    String contentKey = RemoteConfig.getStringByPath(StringDecoder.decode(982443659006818580L), item);
                    String id = RemoteConfig.getStringByPath(StringDecoder.decode(982443611762178324L), details);
                    String dateValue = RemoteConfig.getStringByPath(StringDecoder.decode(982443564517538068L), details);
                    String availability = RemoteConfig.getStringByPath(StringDecoder.decode(982443508682963220L), details);
                    // The progress bar is shown only when PrefsStore holds an entry for this
                    // content key and id pair.
                    if (PrefsStore.hasProgram(context, contentKey, id)) {
                        TrackingState tracking = PrefsStore.findProgram(context, contentKey, id);
                        embaixador.progressBar.setVisibility(View.VISIBLE);
                        // Float division. Example: pageCount 30 and retryCount 120 give 25. A zero
                        // retryCount gives infinity, which casts to Integer.MAX_VALUE and is
                        // capped at 100, or NaN, which casts to 0.
                        int progress = (int) ((((float) tracking.pageCount) / tracking.retryCount) * 100.0f);
                        if (progress < 0) {
                            progress = 0;
                        }
                        embaixador.progressBar.setProgress(progress > 100 ? 100 : progress);
                    } else {
                        embaixador.progressBar.setVisibility(View.GONE);
                    }
                    // The number view stays hidden in this branch, although its text and
                    // description are still set.
                    embaixador.numberView.setVisibility(View.GONE);
                    embaixador.dateView.setVisibility(View.VISIBLE);
                    embaixador.numberView.setText(StringDecoder.decode(982443435668519188L));
                    embaixador.dateView.setText(RemoteConfig.formatOrdinal(dateValue));
                    embaixador.numberView.setContentDescription(StringDecoder.decode(982443431373551892L));
                    // The description is replaced on every bind, so a recycled view keeps only the
                    // current date.
                    embaixador.dateView.setContentDescription(StringDecoder.decode(982443427078584596L) + RemoteConfig.formatOrdinal(dateValue));
                    // The countdown appears only when availability differs from the marker value
                    // and lies at least one day ahead.
                    if (!availability.equals(StringDecoder.decode(982443418488650004L))) {
                        int daysUntil = RemoteConfig.daysUntil(availability);
                        if (daysUntil > 0) {
                            embaixador.availabilityContainer.setVisibility(View.VISIBLE);
                            TextView availabilityText = embaixador.availabilityText;
                            // Exactly one day uses its own fixed text; larger counts are the
                            // number followed by a suffix.
                            if (daysUntil == 1) {
                                availabilityText.setText(StringDecoder.decode(982443414193682708L));
                                // These returns skip the hiding step below, so the container stays
                                // visible.
                                return;
                            } else {
                                availabilityText.setText(daysUntil + StringDecoder.decode(982443388423878932L));
                                return;
                            }
                        }
                    }
                    // Reached when there is no availability date or it is not in the future, which
                    // hides a countdown left over from a recycled row.
                    embaixador.availabilityContainer.setVisibility(View.GONE);
                    return;
                }
                // Rows without details load the image straight from a top-level item field;
                // getString throws if that field is absent.
                Glide.with(context).load(item.getString(StringDecoder.decode(982443362654075156L))).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(embaixador.imageView);
                ImageView tvIcon = embaixador.tvIcon;
                ImageView radioIcon = embaixador.radioIcon;
                if (RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982443246689958164L), item), RemoteConfig.getStringByPath(StringDecoder.decode(982443302524533012L), item)).equals(StringDecoder.decode(982443165085579540L))) {
                    radioIcon.setVisibility(View.VISIBLE);
                    tvIcon.setVisibility(View.GONE);
                } else {
                    radioIcon.setVisibility(View.GONE);
                    tvIcon.setVisibility(View.VISIBLE);
                }
                embaixador.titleView.setText(item.getString(StringDecoder.decode(982443139315775764L)));
                embaixador.parentLayout.setContentDescription(item.getString(StringDecoder.decode(982443079186233620L)));
                // Every optional view is hidden, because a recycled holder may have shown them for
                // an item with details.
                embaixador.progressBar.setVisibility(View.GONE);
                embaixador.numberView.setVisibility(View.GONE);
                embaixador.dateView.setVisibility(View.GONE);
                embaixador.availabilityContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(this.inflater.inflate(R.layout.home_embaixador, viewGroup, false));
    }

    public interface EmbaixadorClickListener {
        /**
         * Receives the type resolved by RemoteConfig.resolveAdType and two more fields of the
         * item, or the decoded defaults when the lookup failed.
         */
        void onEmbaixadorClick(String type, String value, String extra);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final LinearLayout availabilityContainer;
        public final TextView availabilityText;
        public final TextView dateView;
        public final LinearLayout parentLayout;
        public final ImageView imageView;
        public final ImageView radioIcon;
        public final ImageView tvIcon;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public final TextView numberView;

        public ViewHolder(View view) {
            super(view);
            this.parentLayout = (LinearLayout) view.findViewById(R.id.embaixador_parent);
            this.imageView = view.findViewById(R.id.embaixador_image);
            this.tvIcon = view.findViewById(R.id.embaixador_tv_icon);
            this.radioIcon = view.findViewById(R.id.embaixador_radio_icon);
            this.progressBar = view.findViewById(R.id.embaixador_progressbar);
            this.titleView = view.findViewById(R.id.embaixador_title);
            this.numberView = view.findViewById(R.id.embaixador_number);
            this.dateView = view.findViewById(R.id.embaixador_date);
            this.availabilityContainer = view.findViewById(R.id.embaixador_disponibilidade_container);
            this.availabilityText = view.findViewById(R.id.embaixador_disponibilidade_text);
            // The whole row acts as the click target and is handled by onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            EmbaixadorAdapter embaixadorAdapter = EmbaixadorAdapter.this;
            String type = StringDecoder.decode(982448082823133460L);
            String value = StringDecoder.decode(982448078528166164L);
            String extra = StringDecoder.decode(982448074233198868L);
            try {
                // A NO_POSITION value of -1 passes this check. items.get then throws, item stays
                // null and the path reads run on null.
                if (getAdapterPosition() < embaixadorAdapter.items.size()) {
                    int position = getAdapterPosition();
                    JSONObject item = null;
                    try {
                        item = embaixadorAdapter.items.get(position);
                    } catch (Exception ignored) {
                    }
                    String subtype = RemoteConfig.getStringByPath(StringDecoder.decode(982448069938231572L), item);
                    // The type is resolved from the same two fields that choose the radio or TV
                    // icon during binding.
                    type = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982448014103656724L), item), subtype);
                    value = RemoteConfig.getStringByPath(StringDecoder.decode(982447932499278100L), item);
                    extra = RemoteConfig.getStringByPath(StringDecoder.decode(982447885254637844L), item);
                }
            } catch (Exception ignored) {
            }
            // Without a listener, a click does nothing.
            EmbaixadorClickListener listener = embaixadorAdapter.listener;
            if (listener != null) {
                listener.onEmbaixadorClick(type, value, extra);
            }
        }
    }
}
