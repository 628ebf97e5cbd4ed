/*
 * Binds a list of TrackingState records into rows of the home_episode layout for a RecyclerView,
 * opens an episode screen on tap and offers removal on long press. The static measureItemHeight
 * lets a caller size the list before binding by measuring every title and adding fixed allowances.
 * onBindViewHolder fills the image, media icon, saved progress from PrefsStore, title, date and
 * days-left badge. EpisodeViewHolder looks up the row views once and, when tapped, reads the item
 * again by getAdapterPosition. Both gestures go through listener fields that must hold a
 * HomeFragment, because the handlers cast them to it.
 */
package app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import app.palco.ui.HomeFragment;
import app.palco.ui.NoOpClickListener;
import app.palco.ui.RemoveFavoriteClickListener;
import ads.RemoteConfig;
import ads.TrackingState;
import ads.PrefsStore;
import strings.StringDecoder;
import util.BundleHelper;
import pt.rtp.palco.App;
import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.R;

public final class EpisodeAdapter extends RecyclerView.Adapter {

    /**
     * Created once from the constructor's context and reused for every row inflated in
     * onCreateViewHolder.
     */
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Backing list, read by position in binding and in both gesture handlers. The field holds the
     * caller's list object, so later changes to that list show up at the next bind or tap.
     */
    public ArrayList<TrackingState> items;
    /**
     * Set by setClickListener; onClick casts it to HomeFragment and does nothing while it is null.
     */
    public OnEpisodeClickListener clickListener;
    /**
     * Set by setLongClickListener; onLongClick shows no dialog while it is null.
     */
    public OnEpisodeLongClickListener longClickListener;

    /**
     * Marker interfaces with no methods; the handlers never call through them and use them only to
     * hold a HomeFragment.
     */
    public interface OnEpisodeClickListener{}
    public interface OnEpisodeLongClickListener{}

    public EpisodeAdapter( Context context, ArrayList<TrackingState> items){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    /**
     * Returns a row height in pixels that fits the tallest title: item_height, plus the largest
     * measured title height, plus dpToPx(4) for caption margins, plus dpToPx(21) for the date,
     * plus dpToPx(19) when at least one item shows a badge. For titles measuring 20, 40 and 40 px
     * the title term is 40. An empty list gives item_height + dpToPx(4) + dpToPx(21).
     */
    public static float measureItemHeight( Context context, ArrayList<TrackingState> items){
        final Resources dimen = context.getResources();

        float itemHeight = dimen.getDimension(R.dimen.item_height);
        float imageCaptionMargins = RemoteConfig.dpToPx(4);
        float itemDateHeight = 0.0f;
        float itemDisponHeight = 0.0f;

        int TextHeight = 0;
        //Validar se o titulo fica com 2 linhas mais do que a altura atualmente definida para o layout
        try{
            TextView txtView = null;
            for(int i=0; i < items.size(); i++) {
                TrackingState item = items.get(i);
                // A new off-screen TextView per item gets the title's typeface, two-line cap and
                // 15 sp size, so its measured height follows what binding will render.
                txtView = new TextView(context);
                txtView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);


                txtView.setTypeface(Typeface.create(StringDecoder.decode(982444500820408596L), Typeface.NORMAL));
                txtView.setMaxLines(2);
                txtView.setText(item.section, TextView.BufferType.SPANNABLE);

                //Configuração do Layout para medir
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                int widthMeasure = (int)dimen.getDimension(R.dimen.item_width);
                int heightMeasure = 0;
                // Width is AT_MOST item_width, so the text wraps at the row width. Height is
                // UNSPECIFIED, so the view reports its natural height up to two lines and the 0
                // size is not used as a limit.
                txtView.measure(View.MeasureSpec.makeMeasureSpec(widthMeasure, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(heightMeasure, View.MeasureSpec.UNSPECIFIED));
                // TextHeight only grows, so it ends as the tallest title in the list.
                if(txtView.getMeasuredHeight() > TextHeight){
                    TextHeight = txtView.getMeasuredHeight();
                }

                // Mirrors the badge check in onBindViewHolder: the category must differ from a
                // decoded constant and daysUntil must be positive. Once any item passes, the 19 dp
                // allowance stays for the whole list.
                if(!item.category.equals(StringDecoder.decode(982444453575768340L)) && RemoteConfig.daysUntil(item.category)> 0){
                    //Validar se 1 disponibilidade
                    itemDisponHeight = RemoteConfig.dpToPx(19);
                }

            }
        }catch (Exception e){}

        // The empty catch above means an item that throws ends the loop, and the heights gathered
        // up to that point are still used.
        itemHeight += TextHeight;

        // The date allowance is always added, because binding always makes the date view visible.
        itemDateHeight = RemoteConfig.dpToPx(21);

        return itemHeight + imageCaptionMargins + itemDisponHeight + itemDateHeight;
    }

    /**
     * Assigning the fragment to an OnEpisodeClickListener field requires HomeFragment to implement
     * that interface; the same holds for the long-click setter below.
     */
    public final void setClickListener(final HomeFragment fragment) {
        clickListener = fragment;
    }

    public final void setLongClickListener(final HomeFragment fragment) {
        longClickListener = fragment;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * RecyclerView reuses holders, so each visibility is set explicitly on every completed path;
     * otherwise a reused row could keep the previous item's icon, progress bar or badge.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder u, int i) {
        EpisodeViewHolder holder = (EpisodeViewHolder) u;
        TrackingState item=null;
        int daysRemaining=0;

        final Context context = this.context;

        boolean is_radio = false;

        try {
            item = items.get(i);
            // The referrer field is the image URL. Glide shows the placeholder until the image
            // fades in, and loading into the same ImageView replaces an earlier request made for a
            // reused row.
            String imgURL = item.referrer;

            ((RequestBuilder) Glide.with(context).load(imgURL).placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);

            // A url equal to the decoded constant marks a radio item, which gets the radio icon;
            // anything else gets the TV icon.
            is_radio = item.url.equals(StringDecoder.decode(982444616784525588L));

            if (is_radio) {
                holder.tvIcon.setVisibility(View.GONE);
                holder.radioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tvIcon.setVisibility(View.VISIBLE);
                holder.radioIcon.setVisibility(View.GONE);

            }

            //Inflate the "in progress" bar
            if (PrefsStore.hasProgram(context, item.hitHost, item.scriptName)) {
                // hasProgram is checked first, so findProgram runs only for a stored entry keyed
                // by hitHost and scriptName.
                TrackingState tempItem = PrefsStore.findProgram(context,item.hitHost,item.scriptName);
                holder.progressBar.setVisibility(View.VISIBLE);

                // The percentage is pageCount / retryCount × 100, clamped to 0..100; for example,
                // 30 over 120 gives 25. Float division means a retryCount of 0 does not throw: a
                // positive count gives Infinity, which casts to Integer.MAX_VALUE and clamps to
                // 100, while 0/0 gives NaN, which casts to 0.
                int progress = (int) ((float) (tempItem.pageCount) / tempItem.retryCount * 100);
                if (progress < 0) progress = 0;
                if (progress > 100) progress = 100;
                holder.progressBar.setProgress(progress);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            //Titulo do episodio - inflate all episodes
            holder.title.setText(item.section);
            // Accessibility text starts as the title; the decoded separator and formatted date are
            // appended to it below.
            holder.parentLayout.setContentDescription(item.section);
            // This list does not use the number view.
            holder.number.setVisibility(View.GONE);

            //Data do episodio - inflate mostrar todos
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(RemoteConfig.formatOrdinal(item.title));
            holder.parentLayout.setContentDescription(holder.parentLayout.getContentDescription() + StringDecoder.decode(982444591014721812L) + RemoteConfig.formatOrdinal(item.title));

            //Disponibilidade do episodio
            if (item.category.equals(StringDecoder.decode(982444582424787220L))) {
                holder.availabilityContainer.setVisibility(View.GONE);
                return;
            }
            daysRemaining = RemoteConfig.daysUntil(item.category);
            // Only a positive day count shows the badge; zero or a negative value hides it.
            if (daysRemaining > 0) {
                holder.availabilityContainer.setVisibility(View.VISIBLE);
            } else {
                holder.availabilityContainer.setVisibility(View.GONE);
                return;
            }

            // One day has its own text; any other count is written before a decoded suffix, so 5
            // gives "5" followed by that suffix.
            if (daysRemaining == 1) {
                holder.availabilityText.setText(StringDecoder.decode(982444578129819924L));
            } else {
                holder.availabilityText.setText(daysRemaining + StringDecoder.decode(982444552360016148L));
            }

        } catch (Exception e) {
            // A failure while binding is logged, and the row keeps whatever was set before the
            // exception.
            Log.e(StringDecoder.decode(982444526590212372L), e.getMessage());
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        // Passing parent with attachToRoot false keeps home_episode's layout params and leaves
        // attaching the row to RecyclerView.
        View view = this.inflater.inflate(R.layout.home_episode, parent, false);
        return new EpisodeViewHolder(view);
    }

    /**
     * Holds the row's child views, looked up once, and handles tap and long press on the whole
     * row.
     */
    public final class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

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
        public final void onClick(View view) {
            // The decoded defaults remain when the item cannot be read. For example, if
            // getAdapterPosition returns NO_POSITION after a removal, get throws, item stays null,
            // and the outer catch absorbs the NullPointerException from item.url.
            String url = StringDecoder.decode(982450049918155028L);
            String hitHost= StringDecoder.decode(982450045623187732L);
            String scriptName = StringDecoder.decode(982450041328220436L);
            try {
                int position = getAdapterPosition();
                TrackingState item = null; try{ item = items.get(position); }catch (Exception e){}
                url = item.url;
                hitHost = item.hitHost;
                scriptName = item.scriptName;

            } catch (Exception e) {}

            if(clickListener!=null) {
                final HomeFragment homeFragment = (HomeFragment)clickListener;
                // url is compared with a decoded constant to choose the radio or TV episode
                // activity. Both branches pass hitHost, scriptName and a true flag through
                // BundleHelper under the same key ids.
                if(url.equals(StringDecoder.decode(982571133636163860L))){
                    final Intent intent = new Intent(homeFragment.getActivity(), EpisodioRadioActivity.class);
                    final Bundle extras = new Bundle();
                    // Keys are passed as encoded string ids
                    BundleHelper.putExtras(982406413050427668L, extras, hitHost, 982406365805787412L, scriptName, 982406211186964756L, true);
                    intent.putExtras(extras);
                    homeFragment.startActivity(intent);
                }else{
                    final Intent intent = new Intent(homeFragment.getActivity(), EpisodioTvActivity.class);
                    final Bundle extras = new Bundle();
                    BundleHelper.putExtras(982406413050427668L, extras, hitHost, 982406365805787412L, scriptName, 982406211186964756L, true);
                    intent.putExtras(extras);
                    homeFragment.startActivity(intent);
                }
            }
        }
        @Override
        public final boolean onLongClick(View view) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the vibration happen even when the user has turned
            // haptic feedback off system-wide.
            view.performHapticFeedback(0, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            String hitHost = StringDecoder.decode(982450037033253140L);
            String scriptName = StringDecoder.decode(982450032738285844L);

            try {
                int position = getAdapterPosition();
                TrackingState item = null; try{ item = items.get(position); }catch (Exception e){}
                hitHost = item.hitHost;
                scriptName = item.scriptName;
            } catch (Exception e) {}

            if (longClickListener != null) {
                final HomeFragment homeFragment = (HomeFragment)longClickListener;
                // The dialog is built on App.mainActivity rather than on this adapter's context.
                // Cancel does nothing; the positive button gives hitHost and scriptName to
                // RemoveFavoriteClickListener.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(App.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alertDialogBuilder.setTitle(RemoteConfig.alertTitle);
                alertDialogBuilder
                        .setMessage(StringDecoder.decode(982570798628714772L))
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel, new NoOpClickListener())
                        .setPositiveButton(StringDecoder.decode(982570493686036756L) , new RemoveFavoriteClickListener(homeFragment,hitHost,scriptName));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // The button colours are set only after show(), because AlertDialog creates its
                // buttons when shown and getButton returns null before that.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(homeFragment.getResources().getColor(R.color.main_btn_color));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(homeFragment.getResources().getColor(R.color.black));
            }
            // Returning true consumes the long press, so onClick does not also fire for it.
            return true;
        }

        /**
         * Looks up each child once and registers this holder for both tap and long press on the
         * row root.
         */
        public EpisodeViewHolder(View view) {
            super(view);
            LinearLayout parent = (LinearLayout)view.findViewById(R.id.episode_parent);
            this.parentLayout = parent;
            ImageView episodeImage = (ImageView)view.findViewById(R.id.episode_image);
            this.image = episodeImage;
            ImageView tvIconView = (ImageView)view.findViewById(R.id.episode_tv_icon);
            this.tvIcon = tvIconView;
            ImageView radioIconView = (ImageView)view.findViewById(R.id.episode_radio_icon);
            this.radioIcon = radioIconView;
            ProgressBar progressBarView = (ProgressBar)view.findViewById(R.id.episode_progressbar);
            this.progressBar = progressBarView;
            TextView titleView = (TextView)view.findViewById(R.id.episode_title);
            this.title = titleView;
            TextView numberView = (TextView)view.findViewById(R.id.episode_number);
            this.number = numberView;
            TextView dateView = (TextView)view.findViewById(R.id.episode_date);
            this.date = dateView;
            LinearLayout containerView = (LinearLayout)view.findViewById(R.id.episode_disponibilidade_container);
            this.availabilityContainer = containerView;
            ImageView availabilityImage = (ImageView)view.findViewById(R.id.episode_disponibilidade_img);
            TextView availabilityTextView = (TextView)view.findViewById(R.id.episode_disponibilidade_text);
            this.availabilityText = availabilityTextView;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }
    }


}
