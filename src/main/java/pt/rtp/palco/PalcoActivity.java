/*
 * Shows one program page: it reads the program id from saved state or the launching intent,
 * fetches that program's JSON in the background, and then fills in the title, description, header
 * image, play button and a list of episode rows. EpisodesTask stores the response in programData,
 * and populateEpisodes, the play button and every row click handler read from that shared object
 * later. Rows open a radio episode, a TV episode or a program screen depending on the entry's
 * shape and its resolved type. A scroll listener, registered in onCreate and removed in onDestroy,
 * swaps the top bar title as the page scrolls.
 */
package pt.rtp.palco;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.ui.ParentalControlBaseActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import strings.StringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AnalyticsReporter;
import ads.PrefsStore;
import ads.RemoteConfig;
import ads.DetailPanel;
import ads.TrackingState;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Nothing is visible until the fetch succeeds, because mainContent starts invisible and only
 * onPostExecute shows it.
 */
public class PalcoActivity extends ParentalControlBaseActivity {
    public RelativeLayout mainContent = null;
    public RelativeLayout menuContainer = null;
    public ImageButton menuBack = null;
    public TextView menuTitle = null;

    public TextView titleLabel = null;
    public TextView descriptionLabel = null;
    public TextView selectionTitle = null;
    public NestedScrollView episodesScroll = null;
    public ConstraintLayout imageContainer = null;
    public ImageView palcoImage = null;
    public ImageButton playButton = null;

    /**
     * Null until EpisodesTask.onPostExecute assigns the nested object from the response; every
     * later reader depends on that assignment.
     */
    public JSONObject programData = null;
    public LinearLayout episodesContainer = null;

    /**
     * Starts from a fixed default and is replaced in onCreate, where any exception while reading
     * extras leaves this default in place.
     */
    public String programId = StringDecoder.decode(982416222755731732L);

    //Enable Firebase Tracking
    public FirebaseAnalytics analytics = null;

    @Override
    public final void onBackPressed()
    {
        // Back is ignored while the loading spinner shows, so the screen cannot be left during a
        // fetch.
        if(!isSpinnerVisible())
            super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base activity's onCreate runs before the layout is set, so its setup comes first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palco);

        initViews();

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        this.mainContent = (RelativeLayout) findViewById(R.id.main_content);
        menuContainer = (RelativeLayout) findViewById(R.id.menu_container);
        menuBack = (ImageButton) findViewById(R.id.menu_back);
        menuTitle = (TextView) findViewById(R.id.menu_title);
        episodesScroll = (NestedScrollView) findViewById(R.id.sv_episodes);
        imageContainer = (ConstraintLayout) findViewById(R.id.img_container);
        palcoImage = (ImageView) findViewById(R.id.image_palco);
        playButton = (ImageButton) findViewById(R.id.program_image_play);

        titleLabel = (TextView) findViewById(R.id.lbl_palco_title);
        descriptionLabel = (TextView) findViewById(R.id.lbl_palco_desc);
        selectionTitle = (TextView) findViewById(R.id.lbl_selecao_title);
        episodesContainer = (LinearLayout) findViewById(R.id.episodes_container);

        analytics = FirebaseAnalytics.getInstance(this);

        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The menu bar height is the status bar height plus 44 dp converted to pixels; for
        // example, a 72 px status bar and a conversion of 132 px give a 204 px bar.
        menuParams.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int)RemoteConfig.dpToPx(44.0F);
        menuContainer.setLayoutParams(menuParams);

        //margin of main (to make room for menu)
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
        // The top margin of the main area equals the bar height, so the content starts just below
        // the fixed menu.
        mainParams.setMargins(0, menuParams.height, 0, 0);

        selectionTitle.setText(StringDecoder.decode(982416218460764436L));

        // A saved bundle wins over the intent, so a recreated activity keeps the program it had;
        // Bundle.getString gives null when the key is absent.
        try{
            // onSaveInstanceState writes under the same encoded key that this branch reads back.
            if(savedInstanceState != null) {
                programId = savedInstanceState.getString(StringDecoder.decode(982416115381549332L));
            }
            else
                programId = this.getIntent().getExtras().getString(StringDecoder.decode(982416076726843668L));
        }catch (Exception ex) {
        }

        // The back arrow in the custom menu closes the screen directly, without the spinner check
        // used by onBackPressed.
        menuBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Play starts the video player with values taken from programData, so it relies on the
        // fetch having already filled that field.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent newIntent = new Intent(PalcoActivity.this, VideoPlayerActivity.class);


                Bundle extras = new Bundle();
                String img = RemoteConfig.getStringByPath(StringDecoder.decode(982555070458476820L), programData);
                // The image value gets a fixed prefix put in front unless it already starts with
                // another fixed text, so a value arrives at the player whole either way.
                if(!img.startsWith(StringDecoder.decode(982554997444032788L)))
                    img = StringDecoder.decode(982554975969196308L) + img;

                extras.putString(StringDecoder.decode(982419031664343316L), img);
                // The second extra is a separate image value run through addImageWidth, so the
                // player receives it already sized.
                extras.putString(StringDecoder.decode(982418988714670356L), RemoteConfig.addImageWidth(RemoteConfig.getStringByPath(StringDecoder.decode(982554868595013908L), programData)));
                extras.putString(StringDecoder.decode(982418954354931988L), RemoteConfig.getStringByPath(StringDecoder.decode(982554748335929620L), programData));
                extras.putString(StringDecoder.decode(982418907110291732L), RemoteConfig.getStringByPath(StringDecoder.decode(982554636666779924L), programData));

                newIntent.putExtras(extras);
                startActivity(newIntent);
            }
        });

        // Initialize
        this.mainContent.setVisibility(View.INVISIBLE);

        RemoteConfig.hideSystemUi(this);

        // Phones are locked to portrait; only devices that isTablet reports as tablets may rotate.
        if(!RemoteConfig.isTablet(getResources())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The same listener instance must be removed in onDestroy, which is why it is kept in a
        // field.
        episodesScroll.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // With no connection no fetch starts and no spinner shows, so the content stays hidden;
        // onNetworkRestored does nothing and does not retry.
        if(RemoteConfig.isConnected(getApplicationContext())) {
            showSpinner();
            // The thread pool executor lets this task run in parallel with other AsyncTasks
            // instead of waiting behind them on the serial executor.
            new EpisodesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // From API 23 the light status bar flag is ORed into the flags already set, keeping any
        // system UI flags set earlier; older versions get a solid status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        else
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
    }

    @Override
    public final void onDestroy(){
        // Removes the listener before the views are torn down so the observer no longer calls into
        // this activity.
        episodesScroll.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onPause(){
        super.onPause();
    }

    @Override
    public final void onResume(){
        super.onResume();

        // The flag is set again on resume because returning to the screen can reset the system UI
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        else
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves programId so onCreate can restore it after recreation without reading the intent.
        outState.putString(StringDecoder.decode(982416115381549332L), programId);
    }

    /**
     * Left empty on purpose; a lost and then restored connection does not reload the page.
     */
    @Override
    public final void onNetworkRestored() {
        //Do nothing
    }

    /**
     * Adds one inflated row to episodesContainer for each entry of the episodes array in
     * programData, choosing between two row layouts per entry. Rows are appended, so calling this
     * twice would duplicate them. Any exception inside the outer try stops the loop, and the rows
     * already added stay on screen.
     */
    public final void populateEpisodes()
    {
        // A null array means nothing is drawn and the list stays empty.
        JSONArray episodes = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982415999417432340L), programData);

        if(episodes != null) {
            try {
                if(episodes.length() > 0) {
                    // The application context's inflater is used for every row; the rows still
                    // join this activity's container.
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    for (int i = 0; i < episodes.length(); i++)
                    {
                        JSONObject episode = episodes.getJSONObject(i);

                        // Inflating with a null parent drops the root layout params from the row
                        // XML, so the next line sets width to match the parent and height to wrap
                        // the content.
                        RelativeLayout episodeRow = (RelativeLayout)inflater.inflate(R.layout.programa_tv_row, null);
                        episodeRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        ImageView episodeImg = episodeRow.<ImageView>findViewById(R.id.episode_image);
                        ImageView episodeTvImg = episodeRow.<ImageView>findViewById(R.id.episode_tv_icon);
                        ImageView episodeRadioImg = episodeRow.<ImageView>findViewById(R.id.episode_radio_icon);
                        TextView txtEpisodeTitle = episodeRow.<TextView>findViewById(R.id.episode_title);
                        TextView txtEpisodeProgramTitle = episodeRow.<TextView>findViewById(R.id.episode_episodio);
                        TextView txtEpisodeDate = episodeRow.<TextView>findViewById(R.id.episode_date);
                        ImageView episodeDateImg = episodeRow.<ImageView>findViewById(R.id.episode_disponibilidade_img);
                        TextView txtEpisodeDisponibilidade = episodeRow.<TextView>findViewById(R.id.episode_disponibilidade_text);
                        ProgressBar episodeProgress = episodeRow.<ProgressBar>findViewById(R.id.episode_progress_bar);


                        // An entry with this nested object is treated as a broadcast episode;
                        // without it the else branch treats the entry as a program and shows only
                        // its image and title.
                        JSONObject programCCDB = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982415892043249940L), episode);
                        if(programCCDB != null) {

                            String imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982415857683511572L), episode);
                            String progTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982415754604296468L), episode);
                            String programId = RemoteConfig.getStringByPath(StringDecoder.decode(982415694474754324L), episode);
                            String broadcastId = RemoteConfig.getStringByPath(StringDecoder.decode(982415647230114068L), episode);
                            String ccdbBroadcastDate = RemoteConfig.getStringByPath(StringDecoder.decode(982415565625735444L), episode);
                            String ccdbAvailabilityDate = RemoteConfig.getStringByPath(StringDecoder.decode(982415475431422228L), episode);
                            String ccdbBroadcastType = RemoteConfig.getStringByPath(StringDecoder.decode(982415368057239828L), episode);
                            String ccdbProgramType = RemoteConfig.getStringByPath(StringDecoder.decode(982415312222664980L), episode);
                            // The resolved type picks the icon: one decoded value shows the radio
                            // icon, and any other value shows the TV icon.
                            String adType = RemoteConfig.resolveAdType(ccdbProgramType, ccdbBroadcastType);

                            if(adType.equals(StringDecoder.decode(982415230618286356L)))
                            {
                                episodeTvImg.setVisibility(View.GONE);
                                episodeRadioImg.setVisibility(View.VISIBLE);

                                //adjust the margin of progress bar to match with the icon
                                RelativeLayout.LayoutParams progressLayout = (RelativeLayout.LayoutParams)episodeProgress.getLayoutParams();
                                // Both branches set the same 29 dp start margin, so the progress
                                // bar lines up the same way under either icon.
                                progressLayout.setMarginStart((int)RemoteConfig.dpToPx(29.0F));
                                episodeProgress.setLayoutParams(progressLayout);
                            }
                            else
                            {
                                episodeTvImg.setVisibility(View.VISIBLE);
                                episodeRadioImg.setVisibility(View.GONE);

                                //adjust the margin of progress bar to match with the icon
                                RelativeLayout.LayoutParams progressLayout = (RelativeLayout.LayoutParams)episodeProgress.getLayoutParams();
                                progressLayout.setMarginStart((int)RemoteConfig.dpToPx(29.0F));
                                episodeProgress.setLayoutParams(progressLayout);
                            }

                            // Each row gets its own drawable from getDrawable, so the rows do not
                            // share selector state.
                            episodeRow.setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_layout_selector));

                            //load the image
                            Glide.with(this).load(imageUrl).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(episodeImg);

                            //check if the episode has a stored state
                            if(PrefsStore.hasProgram(getApplicationContext(), programId, broadcastId))
                            {
                                // The saved state exists here because hasProgram was checked just
                                // above for the same program and broadcast id.
                                TrackingState state = PrefsStore.findProgram(getApplicationContext(), programId, broadcastId);
                                episodeProgress.setVisibility(View.VISIBLE);
                                // Progress is pageCount over retryCount as a float, scaled to a
                                // whole percent; 3 of 4 gives 0.75 and then 75.
                                float evolution_rate = state.pageCount / (float)state.retryCount;
                                int percentage = (int)(evolution_rate * 100.0f);

                                // Clamping keeps the bar between 0 and 100; a zero retryCount
                                // gives Infinity, which casts to Integer.MAX_VALUE and becomes
                                // 100, or NaN for 0/0, which casts to 0.
                                if(percentage < 0)
                                    percentage = 0;

                                if(percentage > 100)
                                    percentage = 100;

                                episodeProgress.setProgress(percentage);
                            }
                            else
                                episodeProgress.setVisibility(View.GONE);

                            txtEpisodeTitle.setText(progTitle);

                            // When the title equals this decoded value, the title view is hidden
                            // instead of showing it.
                            if(progTitle.equals(StringDecoder.decode(982415204848482580L)))
                                txtEpisodeTitle.setVisibility(View.GONE);
                            else
                                txtEpisodeTitle.setVisibility(View.VISIBLE);

                            txtEpisodeProgramTitle.setVisibility(View.GONE);
                            // The broadcast date is passed through formatOrdinal before it is
                            // shown.
                            txtEpisodeDate.setText(RemoteConfig.formatOrdinal(ccdbBroadcastDate));

                            // When the availability date equals this decoded value, or the date is
                            // not in the future, both the availability icon and its text are
                            // hidden.
                            if(!ccdbAvailabilityDate.equals(StringDecoder.decode(982415200553515284L)))
                            {
                                int remainingDias = RemoteConfig.daysUntil(ccdbAvailabilityDate);

                                // Only a positive day count is shown: 1 uses a fixed singular
                                // text, and 5 shows "5" followed by a fixed suffix.
                                if(remainingDias > 0)
                                {
                                    if(remainingDias == 1)
                                        txtEpisodeDisponibilidade.setText(StringDecoder.decode(982415196258547988L));
                                    else
                                    {
                                         txtEpisodeDisponibilidade.setText(String.valueOf(remainingDias) + StringDecoder.decode(982415170488744212L));
                                    }
                                }
                                else
                                {
                                    episodeDateImg.setVisibility(View.GONE);
                                    txtEpisodeDisponibilidade.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                episodeDateImg.setVisibility(View.GONE);
                                txtEpisodeDisponibilidade.setVisibility(View.GONE);
                            }

                            // The tag is a fixed prefix plus the loop index, for example the
                            // prefix and "3", and it is how the click handler finds its entry
                            // again.
                            episodeRow.setTag(StringDecoder.decode(982415144718940436L) + String.valueOf(i));

                            episodeRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both sides get the same leading text, and the replace strips
                                    // it together with the row prefix, leaving only the index
                                    // digits, for example "3".
                                    String tag = (StringDecoder.decode(982551153448302868L) + v.getTag()).replace(StringDecoder.decode(982551153448302868L) + StringDecoder.decode(982415144718940436L), "");
                                    int index = Integer.parseInt(tag);

                                    // The entry is read again from programData at click time
                                    // instead of being captured when the row was built.
                                    JSONArray episodes = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982551149153335572L), programData);

                                    // The index is checked against 0 and the current array length
                                    // before use; an exception from the JSON read or from starting
                                    // the activity is ignored, so the tap does nothing.
                                    if(index >= 0) {
                                        try {
                                            if(index < episodes.length()) {
                                                JSONObject episode = episodes.getJSONObject(index);

                                                String broadcastProgramId = RemoteConfig.getStringByPath(StringDecoder.decode(982551110498629908L), episode);
                                                String broadcastProgramTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982551063253989652L), episode);

                                                String ccdbBroadcastType = RemoteConfig.getStringByPath(StringDecoder.decode(982550981649611028L), episode);
                                                String ccdbProgramType = RemoteConfig.getStringByPath(StringDecoder.decode(982550925815036180L), episode);
                                                String adType = RemoteConfig.resolveAdType(ccdbProgramType, ccdbBroadcastType);

                                                // A radio-type entry opens the radio episode screen
                                                // only when both its id and title differ from a
                                                // decoded value; any other entry whose id and title
                                                // pass the same kind of check opens the TV episode
                                                // screen.
                                                if(adType.equals(StringDecoder.decode(982550844210657556L)) && !broadcastProgramId.equals(StringDecoder.decode(982550818440853780L)) && !broadcastProgramTitle.equals(StringDecoder.decode(982550814145886484L))) {
                                                    //Radio
                                                    Intent programDetail = new Intent(PalcoActivity.this, EpisodioRadioActivity.class);
                                                    Bundle extras = new Bundle();
                                                    extras.putString(StringDecoder.decode(982406413050427668L), broadcastProgramId);
                                                    extras.putString(StringDecoder.decode(982406365805787412L), broadcastProgramTitle);
                                                    // Both episode screens get the broadcast id, the
                                                    // title and a false flag under the same three keys.
                                                    extras.putBoolean(StringDecoder.decode(982406211186964756L), false);

                                                    programDetail.putExtras(extras);
                                                    startActivity(programDetail);
                                                }
                                                else if(!broadcastProgramId.equals(StringDecoder.decode(982550655232096532L)) && !broadcastProgramTitle.equals(StringDecoder.decode(982550650937129236L)))
                                                {
                                                    //TV
                                                    Intent programDetail = new Intent(PalcoActivity.this, EpisodioTvActivity.class);
                                                    Bundle extras = new Bundle();
                                                    extras.putString(StringDecoder.decode(982406413050427668L), broadcastProgramId);
                                                    extras.putString(StringDecoder.decode(982406365805787412L), broadcastProgramTitle);
                                                    extras.putBoolean(StringDecoder.decode(982406211186964756L), false);

                                                    programDetail.putExtras(extras);
                                                    startActivity(programDetail);
                                                }
                                            }
                                        }catch (Exception ex) {
                                        }
                                    }
                                }
                            });

                            // Rows are added in array order, so the list on screen follows the
                            // order of the JSON.
                            episodesContainer.addView(episodeRow);
                        }
                        else
                        {
                            //A different data format on this case then show name of programa
                            String programImgUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982415140423973140L), episode);
                            String programTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982415080294430996L), episode);
                            String progId = RemoteConfig.getStringByPath(StringDecoder.decode(982415020164888852L), episode);
                            String pgmType = RemoteConfig.getStringByPath(StringDecoder.decode(982414964330314004L), episode);
                            // For this row shape the type is resolved from the program type
                            // together with the program id.
                            String adType = RemoteConfig.resolveAdType(pgmType, progId);

                            // The icon and the progress margin follow the same rule as the
                            // broadcast row above.
                            if(adType.equals(StringDecoder.decode(982414882725935380L)))
                            {
                                episodeTvImg.setVisibility(View.GONE);
                                episodeRadioImg.setVisibility(View.VISIBLE);

                                //adjust the margin of progress bar to match with the icon
                                RelativeLayout.LayoutParams progressLayout = (RelativeLayout.LayoutParams)episodeProgress.getLayoutParams();
                                progressLayout.setMarginStart((int)RemoteConfig.dpToPx(29.0F));
                                episodeProgress.setLayoutParams(progressLayout);
                            }
                            else
                            {
                                episodeTvImg.setVisibility(View.VISIBLE);
                                episodeRadioImg.setVisibility(View.GONE);

                                //adjust the margin of progress bar to match with the icon
                                RelativeLayout.LayoutParams progressLayout = (RelativeLayout.LayoutParams)episodeProgress.getLayoutParams();
                                progressLayout.setMarginStart((int)RemoteConfig.dpToPx(29.0F));
                                episodeProgress.setLayoutParams(progressLayout);
                            }

                            episodeRow.setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_layout_selector));

                            // Glide.with(this) ties the image request to this activity's
                            // lifecycle, so a load still in progress ends when the activity is
                            // destroyed.
                            Glide.with(this).load(programImgUrl).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(episodeImg);
                            txtEpisodeTitle.setText(programTitle);
                            txtEpisodeProgramTitle.setVisibility(View.GONE);
                            // Program rows have no broadcast date, availability or saved progress,
                            // so every one of those views is hidden.
                            txtEpisodeDate.setVisibility(View.GONE);
                            episodeDateImg.setVisibility(View.GONE);
                            txtEpisodeDisponibilidade.setVisibility(View.GONE);
                            episodeProgress.setVisibility(View.GONE);

                            // Program rows use a prefix of their own for the tag, which their
                            // click handler strips the same way to recover the index.
                            episodeRow.setTag(StringDecoder.decode(982414856956131604L) + String.valueOf(i));

                            episodeRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The same prefix stripping as in the episode rows yields the
                                    // decimal index, for example "7" and then 7.
                                    String tag = (StringDecoder.decode(982605197021788436L) + v.getTag()).replace(StringDecoder.decode(982605197021788436L) + StringDecoder.decode(982414856956131604L), "");
                                    int index = Integer.parseInt(tag);

                                    JSONArray episodes = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982605192726821140L), programData);

                                    if(index >= 0) {
                                        try {
                                            if(index < episodes.length()) {
                                                JSONObject episode = episodes.getJSONObject(index);
                                                // Only the program id is read; the program screen is
                                                // started with it and a false flag.
                                                String progId = RemoteConfig.getStringByPath(StringDecoder.decode(982605154072115476L), episode);

                                                Intent programDetail = new Intent(PalcoActivity.this, ProgramaActivity.class);
                                                Bundle extras = new Bundle();
                                                extras.putString(StringDecoder.decode(982385728487930132L), progId);
                                                extras.putBoolean(StringDecoder.decode(982385573869107476L), false);
                                                programDetail.putExtras(extras);
                                                startActivity(programDetail);
                                            }
                                        }catch (Exception ex) {
                                        }
                                    }
                                }
                            });

                            episodesContainer.addView(episodeRow);
                        }
                    }
                }
            }catch (Exception e) {
            }
        }
    }

    /**
     * Shows the program title in the top bar once the page has scrolled past the header image plus
     * 100 px, and a fixed text before that point. For example, with a 600 px image container the
     * title appears when scrollY goes above 700. It reads titleLabel, so the title shows the
     * fetched text only after onPostExecute has set it.
     */
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int scrollY = episodesScroll.getScrollY();
            if(scrollY > imageContainer.getHeight() + 100)
                menuTitle.setText(titleLabel.getText());
            else
                menuTitle.setText(StringDecoder.decode(982562367607912724L));
        }
    };

    /**
     * Fetches the program JSON on a worker thread and applies it on the main thread. The list it
     * passes on always holds exactly one element, the response, which may be null.
     */
    public final class EpisodesTask extends AsyncTask<Void, Void, ArrayList<Object>>{

        @Override
        public final ArrayList<Object> doInBackground(Void... voids) {

            ArrayList<Object> result = new ArrayList<>();

            // The request path is the built prefix, then programId, then apiParams, then a fixed
            // suffix, in that order.
            StringBuilder requestBuilder = new StringBuilder();
            // The request path is the built prefix, then programId, then apiParams, then a fixed
            // suffix, in that order.
            requestBuilder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982410639298246932L));
            String requestPath = requestBuilder
                    .append(programId)
                    .append(RemoteConfig.apiParams)
                    .append(StringDecoder.decode(982410570578770196L))
                    .toString();

            // The response is returned as a plain Object and cast to JSONObject only in
            // onPostExecute.
            Object response = RemoteConfig.fetchAuthorizedJson(requestPath, true);
            result.add(response);

            return result;
        }

        @Override
        public final void onPostExecute(ArrayList<Object> result) {
            try {

                // A null response or a list of the wrong size shows the generic error toast and
                // hides the spinner, leaving the content hidden.
                if(result.size() == 1 && result.get(0) != null) {
                    // programData is the nested object under one key, while the header image and
                    // the play flag below are read from the whole response.
                    programData = ((JSONObject) result.get(0)).getJSONObject(StringDecoder.decode(982411472521902356L));
                    titleLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982411442457131284L), programData));
                    descriptionLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982411373737654548L), programData));

                    //Update current view tracking
                    Bundle bundle = new Bundle();
                    // The screen name sent to Firebase is a fixed prefix joined with a value from
                    // programData; the screen class is a fixed text.
                    bundle.putString(StringDecoder.decode(982411274953406740L), StringDecoder.decode(982411223413799188L).concat(RemoteConfig.getStringByPath(StringDecoder.decode(982411180464126228L), programData)));
                    bundle.putString(StringDecoder.decode(982411111744649492L), StringDecoder.decode(982411055910074644L));
                    analytics.logEvent(StringDecoder.decode(982411004370467092L), bundle);

                    //report the page view
                    AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982410952830859540L).concat(RemoteConfig.getStringByPath(StringDecoder.decode(982410918471121172L), programData)));

                    //populate episodes content
                    populateEpisodes();

                    //Show program detail
                    JSONObject episode = ((JSONObject) result.get(0));
                    // The header image path is looked up on the top-level response and then sized
                    // with addImageWidth before loading.
                    String imgUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982410849751644436L), episode);
                    String imgResizedUrl = RemoteConfig.addImageWidth(imgUrl);

                    // The application context is used here, so this image load is not bound to the
                    // activity's lifecycle.
                    Glide.with(PalcoActivity.this.getApplicationContext()).load(imgResizedUrl).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(palcoImage);

                    mainContent.setVisibility(View.VISIBLE);

                    // The play button is hidden when this top-level value equals the decoded
                    // constant and shown otherwise.
                    if (RemoteConfig.getStringByPath(StringDecoder.decode(982410746672429332L), (JSONObject) result.get(0)).equals(StringDecoder.decode(982410643593214228L)))
                        playButton.setVisibility(View.GONE);
                    else
                        playButton.setVisibility(View.VISIBLE);

                    mainContent.setVisibility(View.VISIBLE);
                    // The spinner is hidden last, after the content is visible, which also lets
                    // onBackPressed work again.
                    hideSpinner();
                }
                else
                {
                    DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                    hideSpinner();
                }

            }catch (Exception e) {
                // Any exception while parsing or filling in the views, including a failed cast or
                // a missing key, ends in the same toast, and the spinner is hidden so the screen
                // can still be left.
                DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                hideSpinner();
            }
        }
    }
}
