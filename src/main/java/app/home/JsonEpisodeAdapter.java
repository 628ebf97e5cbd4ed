/*
 * Gives the same row layout and behaviour as the TrackingState adapter, but reads each episode
 * from a JSONObject through RemoteConfig.getStringByPath with decoded paths. measureItemHeight
 * sizes rows from a JSONArray of these objects. onBindViewHolder chooses an image source, media
 * icon, saved progress, title, date and days-left badge for each row. JsonEpisodeViewHolder reads
 * the item again on tap and opens a radio or TV episode activity, but only after listener holds a
 * HomeFragment, since onClick casts it. Rows here respond only to taps.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.palco.ui.HomeFragment;
import ads.RemoteConfig;
import ads.TrackingState;
import ads.PrefsStore;
import strings.StringDecoder;
import util.BundleHelper;
import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.R;

public final class JsonEpisodeAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Elements must be JSONObject. The constructor accepts a raw ArrayList, so any other element
     * fails with ClassCastException when read, and the surrounding catch blocks absorb it.
     */
    public final ArrayList<JSONObject> items;
    /**
     * Read only by onClick, which casts it to HomeFragment; taps do nothing while it is null.
     */
    public JsonEpisodeAdapter.OnJsonEpisodeClickListener listener;

    /**
     * Marker interface with no methods, used only as the type of listener.
     */
    public interface OnJsonEpisodeClickListener{   }

    public JsonEpisodeAdapter(final FragmentActivity activity, final ArrayList items) {
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.items = items;
    }

    /**
     * Computes the same sum as the TrackingState version: item_height, the tallest measured title,
     * dpToPx(4), dpToPx(21), and dpToPx(19) if any item has days left. Title text and availability
     * each come from their own decoded path. If getJSONObject throws for a non-object element, the
     * catch ends the loop and keeps the heights found so far.
     */
    public static float measureItemHeight( Context context, JSONArray items){
        final Resources dimen = context.getResources();

        float itemHeight = dimen.getDimension(R.dimen.item_height);
        float imageCaptionMargins = RemoteConfig.dpToPx(4);
        float itemDateHeight = 0.0f;
        float itemDisponHeight = 0.0f;

        int TextHeight = 0;
        //Validar se o titulo fica com 2 linhas mais do que a altura atualmente definida para o layout
        try{
            TextView txtView = null;
            for(int i=0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                txtView = new TextView(context);
                txtView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);


                txtView.setTypeface(Typeface.create(StringDecoder.decode(982446472210397460L), Typeface.NORMAL));
                txtView.setMaxLines(2);
                txtView.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982446424965757204L), item), TextView.BufferType.NORMAL);

                //Configuração do Layout para medir
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                int widthMeasure = (int)dimen.getDimension(R.dimen.item_width);
                int heightMeasure = 0;
                // Width is capped at item_width, so titles wrap as in the row. The UNSPECIFIED
                // height lets a two-line title report its full height.
                txtView.measure(View.MeasureSpec.makeMeasureSpec(widthMeasure, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(heightMeasure, View.MeasureSpec.UNSPECIFIED));
                if(txtView.getMeasuredHeight() > TextHeight){
                    TextHeight = txtView.getMeasuredHeight();
                }

                // The value read here is checked against a decoded constant and then daysUntil.
                // Once one item passes, the 19 dp badge allowance is kept.
                String category = RemoteConfig.getStringByPath(StringDecoder.decode(982446364836215060L), item);
                if(!category.equals(StringDecoder.decode(982446291821771028L)) && RemoteConfig.daysUntil(category)> 0){
                    //Validar se 1 disponibilidade
                    itemDisponHeight = RemoteConfig.dpToPx(19);
                }

            }
        }catch (Exception e){}

        // Adds the tallest title, or 0 when the array is empty or its first element fails.
        itemHeight += TextHeight;

        itemDateHeight = RemoteConfig.dpToPx(21);

        return itemHeight + imageCaptionMargins + itemDisponHeight + itemDateHeight;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Holders are reused, so every completed path sets each visibility explicitly rather than
     * relying on a previous bind.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final JsonEpisodeViewHolder holder = (JsonEpisodeViewHolder)viewHolder;
        JSONObject item=null;
        String imgURL ="";
        String name ="";
        String category ="";
        String disponibility ="";
        int daysRemaining=0;

        final Context context = this.context;

        boolean is_radio = false;

        try {
            item = items.get(position);
            // This first radio test only decides where the image URL is read from; the icon is
            // chosen by a separate test below.
            is_radio = ( RemoteConfig.getStringByPath(StringDecoder.decode(982447661916338452L),item).equals( StringDecoder.decode(982447567427057940L)));

            if(!is_radio){
                imgURL =  RemoteConfig.getStringByPath(StringDecoder.decode(982447563132090644L),item);
                ((RequestBuilder) Glide.with(context).load(imgURL).placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            } else {
                // Radio items try up to three image paths in order. The first is used unless its
                // value equals its decoded constant, then the second under the same rule, and the
                // third when both earlier ones match.
                if(!RemoteConfig.getStringByPath(StringDecoder.decode(982447468642810132L),item).equals( StringDecoder.decode(982447408513267988L))){
                    imgURL =  RemoteConfig.getStringByPath(StringDecoder.decode(982447404218300692L),item);
                    ((RequestBuilder) Glide.with(context).load(imgURL).placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
                }else if(!RemoteConfig.getStringByPath(StringDecoder.decode(982447344088758548L),item).equals( StringDecoder.decode(982447241009543444L))){
                    imgURL =  RemoteConfig.getStringByPath(StringDecoder.decode(982447236714576148L),item);
                    ((RequestBuilder) Glide.with(context).load(imgURL).placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
                }else{
                    imgURL =  RemoteConfig.getStringByPath(StringDecoder.decode(982447133635361044L),item);
                    ((RequestBuilder) Glide.with(context).load(imgURL).placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
                }
            }

            String mediaUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982447064915884308L),item);
            // resolveAdType combines one field with the media URL, and a result equal to the
            // decoded constant selects the radio icon.
            is_radio = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982447009081309460L),item),mediaUrl).equals(StringDecoder.decode(982446927476930836L));

            if(is_radio){
                holder.tvIcon.setVisibility(View.GONE);
                holder.radioIcon.setVisibility(View.VISIBLE);
            }else{
                holder.tvIcon.setVisibility(View.VISIBLE);
                holder.radioIcon.setVisibility(View.GONE);

            }

            //Inflate the "in progress" bar
            String hostname = RemoteConfig.getStringByPath(StringDecoder.decode(982446901707127060L),item);
            String scriptName = RemoteConfig.getStringByPath(StringDecoder.decode(982446854462486804L),item);
            category = RemoteConfig.getStringByPath(StringDecoder.decode(982446807217846548L),item);
            disponibility = RemoteConfig.getStringByPath(StringDecoder.decode(982446751383271700L),item);

            // hostname and scriptName key the saved progress in PrefsStore; findProgram is reached
            // only after hasProgram confirms an entry.
            if (PrefsStore.hasProgram(context, hostname, scriptName)) {
                TrackingState tempItem = PrefsStore.findProgram(context,hostname,scriptName);
                holder.progressBar.setVisibility(View.VISIBLE);

                // The percentage is clamped to 0..100; for example, pageCount 45 over retryCount
                // 60 gives 75. A zero retryCount gives Infinity or NaN in float arithmetic, which
                // cast and clamp to 100 or 0.
                int progress = (int) ((float) (tempItem.pageCount) / tempItem.retryCount * 100);
                if (progress < 0) progress = 0;
                if (progress > 100) progress = 100;
                holder.progressBar.setProgress(progress);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            //Titulo do episodio - inflate all episodes
            name = RemoteConfig.getStringByPath(StringDecoder.decode(982446678368827668L),item);
            holder.title.setText(name);
            // Accessibility text comes from its own path, and no date is appended to it here.
            holder.parentLayout.setContentDescription(RemoteConfig.getStringByPath(StringDecoder.decode(982446618239285524L),item));
            holder.number.setVisibility(View.GONE);

            //Data do episodio - inflate mostrar todos
            holder.date.setVisibility(View.VISIBLE);
            // The number view gets a decoded text but stays hidden, as set above.
            holder.number.setText(StringDecoder.decode(982446558109743380L));
            // The date line shows category through formatOrdinal, while the badge below is driven
            // by disponibility.
            holder.date.setText(RemoteConfig.formatOrdinal(category));

            //Disponibilidade do episodio
            if (disponibility.equals(StringDecoder.decode(982446553814776084L))) {
                holder.availabilityContainer.setVisibility(View.GONE);
                return;
            }
            daysRemaining = RemoteConfig.daysUntil(disponibility);
            if (daysRemaining > 0) {
                holder.availabilityContainer.setVisibility(View.VISIBLE);
            } else {
                holder.availabilityContainer.setVisibility(View.GONE);
                return;
            }

            // One day uses its own text; any other count precedes a decoded suffix, so 3 gives "3"
            // and that suffix.
            if (daysRemaining == 1) {
                holder.availabilityText.setText(StringDecoder.decode(982446549519808788L));
            } else {
                holder.availabilityText.setText(daysRemaining + StringDecoder.decode(982446523750005012L));
            }

        } catch (Exception e) {
            // Binding failures are logged, and the row keeps the state set before the exception.
            Log.e(StringDecoder.decode(982446497980201236L), e.getMessage());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Uses the same home_episode layout as the TrackingState adapter, so both holders look up
        // identical view ids.
        View view = this.inflater.inflate(R.layout.home_episode, parent, false);
        return new JsonEpisodeAdapter.JsonEpisodeViewHolder(view);
    }

    /**
     * Caches the row's child views and opens the tapped episode.
     */
    public final class JsonEpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final LinearLayout parentLayout;
        public final ImageView image;
        public final ImageView tvIcon;
        public final ImageView radioIcon;
        public final ProgressBar progressBar;
        public final TextView title;
        public final TextView number;
        public final TextView date;
        public final LinearLayout availabilityContainer;
        public final TextView availabilityText;

        @Override
        public final void onClick(final View view) {
            // These decoded defaults remain when the item or any of its paths cannot be read, for
            // example when the position is NO_POSITION and get throws.
            String type = StringDecoder.decode(982451613286250772L);
            String hitHost= StringDecoder.decode(982451608991283476L);
            String scriptName = StringDecoder.decode(982451604696316180L);
            try {
                int position = this.getAdapterPosition();
                JSONObject item = null; try{ item = items.get(position); }catch (Exception e){}
                String tempURL =  RemoteConfig.getStringByPath(StringDecoder.decode(982451600401348884L),item);
                type = RemoteConfig.resolveAdType( RemoteConfig.getStringByPath(StringDecoder.decode(982451544566774036L),item),tempURL);
                hitHost = RemoteConfig.getStringByPath(StringDecoder.decode(982451462962395412L),item);
                scriptName = RemoteConfig.getStringByPath(StringDecoder.decode(982451415717755156L),item);

            } catch (Exception e) {}
            if(listener!=null) {
                final HomeFragment homeFragment = (HomeFragment)listener;
                // The radio activity opens only when type equals a decoded constant and both ids
                // differ from decoded constants. Otherwise the TV activity opens when both ids
                // differ from a second pair of constants. A tap whose ids still match those
                // constants opens nothing.
                if(type.equals(StringDecoder.decode(982570455031331092L)) && !hitHost.equals(StringDecoder.decode(982570429261527316L)) && !scriptName.equals(StringDecoder.decode(982570424966560020L))){
                    final Intent intent = new Intent(homeFragment.getActivity(), EpisodioRadioActivity.class);
                    final Bundle extras = new Bundle();
                    // Keys are passed as encoded string ids
                    BundleHelper.putExtras(982406413050427668L, extras, hitHost, 982406365805787412L, scriptName, 982406211186964756L, true);
                    intent.putExtras(extras);
                    homeFragment.startActivity(intent);
                }else if(!hitHost.equals(StringDecoder.decode(982570266052770068L)) && !scriptName.equals(StringDecoder.decode(982570261757802772L))){
                    final Intent intent = new Intent(homeFragment.getActivity(), EpisodioTvActivity.class);
                    final Bundle extras = new Bundle();
                    BundleHelper.putExtras(982406413050427668L, extras, hitHost, 982406365805787412L, scriptName, 982406211186964756L, true);
                    intent.putExtras(extras);
                    homeFragment.startActivity(intent);
                }
            }
        }

        /**
         * Looks up each child once and registers the holder for taps on the row root; no
         * long-press handler is set here.
         */
        public JsonEpisodeViewHolder(final View view) {
            super(view);
            this.parentLayout = (LinearLayout)view.findViewById(R.id.episode_parent);
            this.image = (ImageView)view.findViewById(R.id.episode_image);
            this.tvIcon = (ImageView)view.findViewById(R.id.episode_tv_icon);
            this.radioIcon = (ImageView)view.findViewById(R.id.episode_radio_icon);
            this.progressBar = (ProgressBar)view.findViewById(R.id.episode_progressbar);
            this.title = (TextView)view.findViewById(R.id.episode_title);
            this.number = (TextView)view.findViewById(R.id.episode_number);
            this.date = (TextView)view.findViewById(R.id.episode_date);
            this.availabilityContainer = (LinearLayout)view.findViewById(R.id.episode_disponibilidade_container);
            final ImageView imageView = (ImageView)view.findViewById(R.id.episode_disponibilidade_img);
            this.availabilityText = (TextView)view.findViewById(R.id.episode_disponibilidade_text);
            view.setOnClickListener(this);
        }
    }
}
