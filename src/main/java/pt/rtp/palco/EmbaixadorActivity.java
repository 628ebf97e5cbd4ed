/*
 * Shows a detail screen for one item identified by programId: a header image, a title, a
 * description and a vertical list of rows that open episode, program or video-player screens.
 * onCreate binds the views, sizes the top bar to the status bar and restores or reads programId.
 * It then hides the content and, when connected, shows the spinner and starts LoadDataTask. The
 * task fetches JSON off the main thread. Its onPostExecute stores the nested object in pageData,
 * fills the texts, logs analytics, calls populateEpisodes and reveals the content. Click handlers
 * and scrollListener read pageData and the bound view fields later, so they rely on onCreate
 * having run and, for real data, on a finished load.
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
import android.view.ViewGroup;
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

import ads.AnalyticsReporter;
import ads.PrefsStore;
import ads.DetailPanel;
import ads.RemoteConfig;
import ads.TrackingState;

import strings.StringDecoder;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * showSpinner, hideSpinner, isSpinnerVisible, initViews and the onNetworkRestored hook are not
 * defined here and come from ParentalControlBaseActivity's hierarchy.
 */
public class EmbaixadorActivity extends ParentalControlBaseActivity {
    /**
     * Holds all loaded content. It is set INVISIBLE in onCreate and made VISIBLE only in the
     * success path of onPostExecute. Its top margin equals the computed bar height, so it starts
     * just below the bar.
     */
    public RelativeLayout mainContent = null;

    /**
     * The bar's height is computed at runtime from the status bar. menuTitle switches between a
     * decoded default and the embaixadorTitle text as scrollListener fires.
     */
    public RelativeLayout menuContainer = null;
    public ImageButton menuBack = null;
    public TextView menuTitle = null;

    /**
     * These three are filled from pageData in onPostExecute. embaixadorTitle's current text is
     * also what scrollListener copies into menuTitle.
     */
    public TextView embaixadorTitle = null;
    public TextView embaixadorDesc = null;
    public TextView selecaoTitle = null;

    /**
     * scrollView drives scrollListener, and imgContainer's height is its threshold. playButton is
     * shown or hidden in onPostExecute depending on a value in the response.
     */
    public NestedScrollView scrollView = null;
    public ConstraintLayout imgContainer = null;
    public ImageView embaixadorImage = null;
    public ImageButton playButton = null;

    /**
     * Obtained in onCreate before the load starts, so onPostExecute can log the page event without
     * a null check.
     */
    public FirebaseAnalytics analytics;

    // conteudo desta página
    public JSONObject pageData = null;

    // lista de episódios e programas
    public LinearLayout episodesContainer = null;

    /**
     * Used to build the request URL in LoadDataTask. It starts at a decoded default and is
     * replaced in onCreate. If that lookup throws, the exception is swallowed and the default
     * stays. If the key is merely absent, Bundle.getString yields null.
     */
    public String programId = StringDecoder.decode(982457321297787156L);

    /**
     * setContentView must run before every findViewById below. The scroll listener, the click
     * handlers and the load all use the fields bound here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_embaixador);

        // initiate views manually
        initViews();

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);

        mainContent = (RelativeLayout)findViewById(R.id.main_content);

        menuContainer = (RelativeLayout)findViewById(R.id.menu_container);
        menuBack = (ImageButton)findViewById(R.id.menu_back);
        menuTitle = (TextView)findViewById(R.id.menu_title);

        scrollView = (NestedScrollView)findViewById(R.id.sv_episodes);
        imgContainer = (ConstraintLayout)findViewById(R.id.img_container);
        embaixadorImage = (ImageView)findViewById(R.id.image_embaixador);
        playButton = (ImageButton)findViewById(R.id.program_image_play);

        embaixadorTitle = (TextView)findViewById(R.id.lbl_embaixador_title);
        embaixadorDesc = (TextView)findViewById(R.id.lbl_embaixador_desc);
        selecaoTitle = (TextView)findViewById(R.id.lbl_selecao_title);

        episodesContainer = (LinearLayout)findViewById(R.id.episodes_container);

        analytics = FirebaseAnalytics.getInstance(this);

        // ajustar o topo para adquirir changes do status bar
        RelativeLayout.LayoutParams menuContainerParams = (RelativeLayout.LayoutParams)menuContainer.getLayoutParams();
        // The bar is the status-bar height plus a 44dp row. For example, if getStatusBarHeight
        // returns 72 and dpToPx(44) returns 132, the bar is 204 px tall.
        menuContainerParams.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int)RemoteConfig.dpToPx(44);
        menuContainer.setLayoutParams(menuContainerParams);

        // ajustar o top margin para compensar que case é uma altura variável no ecra (não é estatica de 44)
        RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams)mainContent.getLayoutParams();
        // The params object is the one already attached to mainContent, and its top margin gets
        // the same height (204 px in the example). This keeps the variable-height bar from
        // covering the content.
        mainContentParams.setMargins(0, menuContainerParams.height, 0, 0);

        // se existe estado guardado anteriormente
        try {
            // Saved state takes priority over intent extras, so a recreated activity reloads the
            // id that onSaveInstanceState stored under this same decoded key.
            if(savedInstanceState != null) {
                programId = savedInstanceState.getString(StringDecoder.decode(982457317002819860L));
            } else {
                Bundle extras = getIntent().getExtras();
                programId = extras.getString(StringDecoder.decode(982457256873277716L));
            }
        } catch (Exception ignored) {}

        // The back arrow only finishes the activity. Unlike onBackPressed, it is not blocked while
        // the spinner is visible.
        menuBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent intent = new Intent(EmbaixadorActivity.this, VideoPlayerActivity.class);
                Bundle extras = new Bundle();

                // The video value is read from pageData at click time, so it reflects the last
                // successful load.
                String video = RemoteConfig.getStringByPath(StringDecoder.decode(982490813452761364L), pageData);
                // A value that does not already begin with the decoded prefix gets another decoded
                // string prepended. Values that already start with it pass through unchanged.
                if(!video.startsWith(StringDecoder.decode(982490740438317332L)) ){
                    video = StringDecoder.decode(982490718963480852L).concat(video);
                }

                // Four strings are passed to VideoPlayerActivity under decoded keys: the adjusted
                // video value, an image value passed through addImageWidth, and two more values
                // read from pageData.
                extras.putString(StringDecoder.decode(982419031664343316L), video);
                extras.putString(StringDecoder.decode(982418988714670356L), RemoteConfig.addImageWidth(RemoteConfig.getStringByPath(StringDecoder.decode(982490611589298452L), pageData)));
                extras.putString(StringDecoder.decode(982418954354931988L), RemoteConfig.getStringByPath(StringDecoder.decode(982490491330214164L), pageData));
                extras.putString(StringDecoder.decode(982418907110291732L), RemoteConfig.getStringByPath(StringDecoder.decode(982490379661064468L), pageData));

                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        // esconder o conteudo até os dados estarem carregados
        mainContent.setVisibility(View.INVISIBLE);

        RemoteConfig.hideSystemUi(this);

        // lock orientation
        if( !RemoteConfig.isTablet(this.getResources()) ) {
            // Only non-tablets are locked to portrait; tablets keep their requested orientation
            // unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // register onscroll event
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // fetch data from webservice
        if(RemoteConfig.isConnected(getApplicationContext())) {
            // The spinner goes up before the task starts, and while it is visible onBackPressed
            // ignores back. When offline, neither the spinner nor the task starts and mainContent
            // stays invisible.
            showSpinner();
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queueing on AsyncTask's default serial executor.
            new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // definir tint do status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OR-ing into the current flags keeps any flags already set while adding the
            // light-status-bar flag. Versions below M get a solid status bar color instead.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * Removes the listener added in onCreate before the activity is torn down. The listener is an
     * inner object that references this activity's views.
     */
    @Override
    public final void onDestroy() {
        // unregister onscroll event
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Back presses are swallowed while the spinner shows, which covers the running LoadDataTask
     * started in onCreate. Each onPostExecute path calls hideSpinner, which re-enables back.
     */
    @Override
    public final void onBackPressed() {
        // Do nothing if the Spinner is shown
        if(!isSpinnerVisible()) {
            super.onBackPressed();
        }
    }

    /**
     * Reapplies the same status-bar tint as onCreate each time the activity returns to the
     * foreground, not only at creation.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // definir tint do status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * Writes programId under the same decoded key that onCreate reads from savedInstanceState.
     */
    @Override
    public final void onSaveInstanceState(Bundle data)
    {
        super.onSaveInstanceState(data);
        data.putString(StringDecoder.decode(982457317002819860L), programId);
    }

    /**
     * Left empty, so regaining a connection does not start LoadDataTask; only onCreate does.
     */
    @Override
    public final void onNetworkRestored() {
        // ignore
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Appends one row to episodesContainer for each element of the array found at a decoded path
     * in pageData. It is called from onPostExecute after pageData is set and never clears the
     * container, so repeated calls add more rows. A null or empty array adds nothing. The whole
     * loop sits in one try, so an exception on row k stops the later rows while rows already added
     * remain.
     */
    public final void populateEpisodes() {
        JSONArray items = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982457136614193428L), pageData);

        try {
            if (items != null) {
                if (items.length() > 0) {
                    RelativeLayout row;

                    LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    String image, episodio, disponibilidade;
                    String tipo;
                    for(int i=0; i<items.length(); i++) {
                        JSONObject objProgram = items.getJSONObject(i);

                        // Inflating with a null parent drops the root layout params from the XML.
                        // Width MATCH_PARENT and height WRAP_CONTENT are therefore set explicitly
                        // before the row is added to the LinearLayout.
                        row = (RelativeLayout) vi.inflate(R.layout.programa_tv_row, null);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        row.setLayoutParams(params1);

                        ImageView img = (ImageView) row.findViewById(R.id.episode_image);
                        ImageView imgTvIcon = (ImageView) row.findViewById(R.id.episode_tv_icon);
                        ImageView imgRadioIcon = (ImageView) row.findViewById(R.id.episode_radio_icon);

                        TextView lblTitle = (TextView) row.findViewById(R.id.episode_title);
                        TextView lblEpisodio = (TextView) row.findViewById(R.id.episode_episodio);
                        TextView lblDate = (TextView) row.findViewById(R.id.episode_date);

                        ImageView imgDisponibilidade = (ImageView) row.findViewById(R.id.episode_disponibilidade_img);
                        TextView lblDisponibilidade = (TextView) row.findViewById(R.id.episode_disponibilidade_text);

                        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.episode_progress_bar);

                        String programa_nome;
                        // This local programId shadows the activity field, so ids read for a row
                        // never overwrite the id used for the request or saved state.
                        String programId, episodeId, title, dateTV, exp, exp2;
                        String epsCount;

                        // verificar se é episódio ou programa
                        if (RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982457029240011028L), objProgram) != null) {
                            // tratar episódio
                            // episódios != programas

                            // imagem
                            image = RemoteConfig.getStringByPath(StringDecoder.decode(982456994880272660L), objProgram);

                            // descrição/titulo
                            title = RemoteConfig.getStringByPath(StringDecoder.decode(982456891801057556L), objProgram);
                            // This is the episode branch, taken when the item has a nested object
                            // at the decoded path checked above. Items without it fall to the
                            // program branch.
                            programId = RemoteConfig.getStringByPath(StringDecoder.decode(982456831671515412L), objProgram);
                            episodeId = RemoteConfig.getStringByPath(StringDecoder.decode(982456784426875156L), objProgram);

                            // data de emissao
                            dateTV = RemoteConfig.getStringByPath(StringDecoder.decode(982456702822496532L), objProgram);

                            // disponibilidade
                            disponibilidade = RemoteConfig.getStringByPath(StringDecoder.decode(982456612628183316L), objProgram);

                            // num episodio
                            episodio = RemoteConfig.getStringByPath(StringDecoder.decode(982456505254000916L), objProgram);

                            // tipo de programa (radio or tv)
                            exp = RemoteConfig.getStringByPath(StringDecoder.decode(982456449419426068L), objProgram);
                            // resolveAdType takes the raw type and the episode number. Its result,
                            // compared to a decoded constant, picks the radio or the TV icon.
                            tipo = RemoteConfig.resolveAdType(exp, episodio);

                            // Both branches set the same 29dp start margin on the progress bar, so
                            // only the icon visibility differs.
                            if (tipo.equals(StringDecoder.decode(982456367815047444L))) {
                                imgTvIcon.setVisibility(View.GONE);
                                imgRadioIcon.setVisibility(View.VISIBLE);
                                // margem para a progress bar
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                                params2.setMarginStart((int) RemoteConfig.dpToPx(29));
                                progressBar.setLayoutParams(params2);
                            } else {
                                imgTvIcon.setVisibility(View.VISIBLE);
                                imgRadioIcon.setVisibility(View.GONE);
                                // margem para a progress bar
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                                params2.setMarginStart((int) RemoteConfig.dpToPx(29));
                                progressBar.setLayoutParams(params2);
                            }

                            // background do row
                            row.setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_layout_selector));

                            // popular imagem
                            Glide.with(EmbaixadorActivity.this)
                                    .load(image)
                                    .placeholder(R.drawable.placeholder)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(img);

                            // progress bar
                            if (PrefsStore.hasProgram(getApplicationContext(), programId, episodeId)) {
                                // A progress bar is shown only for items that PrefsStore has
                                // stored under this programId and episodeId pair. Otherwise the
                                // bar is GONE.
                                final TrackingState juser = PrefsStore.findProgram(getApplicationContext(), programId, episodeId);

                                // mostrar barra
                                progressBar.setVisibility(View.VISIBLE);

                                // Takes the pageCount/retryCount ratio as a percentage: 30 and 120
                                // give 25. With float division, retryCount 0 and a positive
                                // pageCount gives Infinity. That casts to Integer.MAX_VALUE and is
                                // clamped to 100, while 0/0 gives NaN, which casts to 0.
                                float initialProgress = ((float) juser.pageCount / (float) juser.retryCount) * 100;

                                int progressVal = (int) initialProgress;
                                // Clamps the cast value into 0..100 before it reaches setProgress.
                                if (progressVal < 0) progressVal = 0;
                                if (progressVal > 100 ) progressVal = 100;

                                progressBar.setProgress( progressVal );
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }

                            // simple title
                            lblTitle.setText(title);
                            // The text is still set, but the whole label is hidden when the title
                            // equals the decoded constant.
                            if (title.equals(StringDecoder.decode(982456342045243668L))) {
                                lblTitle.setVisibility(View.GONE);
                            } else {
                                lblTitle.setVisibility(View.VISIBLE);
                            }

                            // num episodio - não é necessário para este ecra
                            lblEpisodio.setVisibility(View.GONE);

                            // data
                            exp2 = RemoteConfig.formatOrdinal(dateTV);
                            // The broadcast date goes through formatOrdinal before display.
                            lblDate.setText(exp2);

                            // label disponibilidade (dias em falta)
                            if (!disponibilidade.equals(StringDecoder.decode(982456337750276372L))) {
                                // daysUntil gives the remaining days. A result of 1 uses a fixed
                                // decoded label, while 5 shows "5" followed by a decoded suffix. A
                                // result of 0 or less hides both the icon and the label, as does
                                // an availability value equal to the decoded constant.
                                int diasFalta = RemoteConfig.daysUntil(disponibilidade);
                                if (diasFalta > 0) {
                                    if (diasFalta == 1) {
                                        lblDisponibilidade.setText(StringDecoder.decode(982456333455309076L));
                                    } else {
                                        lblDisponibilidade.setText(diasFalta + StringDecoder.decode(982456307685505300L));
                                    }
                                } else {
                                    // esconder em ambos
                                    imgDisponibilidade.setVisibility(View.GONE);
                                    lblDisponibilidade.setVisibility(View.GONE);
                                }
                            } else {
                                // esconder em ambos
                                imgDisponibilidade.setVisibility(View.GONE);
                                lblDisponibilidade.setVisibility(View.GONE);
                            }

                            // tag para onclick
                            row.setTag(StringDecoder.decode(982456281915701524L) + i);
                            // The listener is shared logic and finds its item only through the row
                            // tag set just above.
                            row.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Recovers the row position from the tag, which is a decoded
                                    // prefix followed by i. Prepending another decoded string and
                                    // then deleting that string plus the prefix leaves only the
                                    // digits. For example, the tag for i=3 yields "3", parsed to
                                    // 3.
                                    String tag = (StringDecoder.decode(982621105580652820L) + v.getTag()).replace(StringDecoder.decode(982621105580652820L) + StringDecoder.decode(982456281915701524L), "");
                                    int index = Integer.parseInt(tag);
                                    // The array is re-read from pageData at click time and the
                                    // index is bounds-checked, since the row keeps no reference to
                                    // its JSONObject.
                                    JSONArray items = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982621101285685524L), pageData);
                                    if( index >= 0 ) {
                                        try {
                                            if( index < items.length() ) {
                                                JSONObject selectedItem = items.getJSONObject(index);

                                                String programId = RemoteConfig.getStringByPath(StringDecoder.decode(982621062630979860L), selectedItem);
                                                String episodeId = RemoteConfig.getStringByPath(StringDecoder.decode(982621015386339604L), selectedItem);
                                                String episodio = RemoteConfig.getStringByPath(StringDecoder.decode(982620933781960980L), selectedItem);
                                                String tipoRaw = RemoteConfig.getStringByPath(StringDecoder.decode(982620877947386132L), selectedItem);
                                                String tipo = RemoteConfig.resolveAdType(tipoRaw, episodio);

                                                // The radio screen opens when the resolved type
                                                // matches the decoded constant and both ids differ
                                                // from their decoded constants. Otherwise the TV
                                                // screen opens if both ids differ. If either id
                                                // equals its constant, nothing opens. Both screens
                                                // receive programId, episodeId and false under the
                                                // same keys.
                                                if(tipo.equals(StringDecoder.decode(982620796343007508L)) && !programId.equals(StringDecoder.decode(982620770573203732L)) && !episodeId.equals(StringDecoder.decode(982620766278236436L))) {
                                                    // abrir episódio (radio)
                                                    final Intent intent = new Intent(EmbaixadorActivity.this, EpisodioRadioActivity.class);
                                                    Bundle extras = new Bundle();
                                                    extras.putString(StringDecoder.decode(982406413050427668L), programId);
                                                    extras.putString(StringDecoder.decode(982406365805787412L), episodeId);
                                                    extras.putBoolean(StringDecoder.decode(982406211186964756L), false);
                                                    intent.putExtras(extras);
                                                    startActivity(intent);
                                                } else {
                                                    if (!programId.equals(StringDecoder.decode(982620607364446484L)) && !episodeId.equals(StringDecoder.decode(982620603069479188L))) {
                                                        // abrir episódio (tv)
                                                        final Intent intent = new Intent(EmbaixadorActivity.this, EpisodioTvActivity.class);
                                                        Bundle extras = new Bundle();
                                                        extras.putString(StringDecoder.decode(982406413050427668L), programId);
                                                        extras.putString(StringDecoder.decode(982406365805787412L), episodeId);
                                                        extras.putBoolean(StringDecoder.decode(982406211186964756L), false);
                                                        intent.putExtras(extras);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception e) {
                                            // ignore
                                        }
                                    }
                                }
                            });

                            // The row is appended only after its icon, texts and click listener
                            // are set.
                            episodesContainer.addView(row);
                            // fim tratar episódio
                        }
                        else {
                            // tratar programa
                            JSONObject objLink = objProgram;

                            // This is the program branch. The value read into programa_nome is
                            // what Glide loads as the image, and exp2 becomes the title. The type
                            // is resolved from exp and epsCount the same way as for episodes.
                            programa_nome = RemoteConfig.getStringByPath(StringDecoder.decode(982456277620734228L), objLink);
                            exp2 = RemoteConfig.getStringByPath(StringDecoder.decode(982456217491192084L), objLink);
                            epsCount = RemoteConfig.getStringByPath(StringDecoder.decode(982456157361649940L), objLink);
                            exp = RemoteConfig.getStringByPath(StringDecoder.decode(982456101527075092L), objLink);
                            tipo = RemoteConfig.resolveAdType(exp, epsCount);

                            if (tipo.equals(StringDecoder.decode(982456019922696468L))) {
                                imgTvIcon.setVisibility(View.GONE);
                                imgRadioIcon.setVisibility(View.VISIBLE);
                                // margem para a progress bar
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                                params2.setMarginStart((int) RemoteConfig.dpToPx(29));
                                progressBar.setLayoutParams(params2);
                            } else {
                                imgTvIcon.setVisibility(View.VISIBLE);
                                imgRadioIcon.setVisibility(View.GONE);
                                // margem para a progress bar
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                                params2.setMarginStart((int) RemoteConfig.dpToPx(29));
                                progressBar.setLayoutParams(params2);
                            }

                            // background do row
                            row.setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_layout_selector));

                            // popular imagem
                            Glide.with(EmbaixadorActivity.this)
                                    .load(programa_nome)
                                    .placeholder(R.drawable.placeholder)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(img);

                            // simple title
                            lblTitle.setText(exp2);

                            // num episodio - não é necessário para este ecra
                            lblEpisodio.setVisibility(View.GONE);

                            // data - não é necessario para este ecra
                            lblDate.setVisibility(View.GONE);

                            // label disponibilidade - não é necessario para este ecra
                            imgDisponibilidade.setVisibility(View.GONE);
                            // Program rows show only the image, title and type icon. Episode
                            // number, date, availability and progress are all hidden.
                            lblDisponibilidade.setVisibility(View.GONE);

                            // progress bar - não é necessario para este ecra
                            progressBar.setVisibility(View.GONE);

                            // tag para onclick
                            row.setTag(StringDecoder.decode(982455994152892692L) + i);
                            row.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Uses the same tag-recovery scheme as episode rows, with its
                                    // own pair of decoded strings.
                                    String tag = (StringDecoder.decode(982529459568490772L) + v.getTag()).replace(StringDecoder.decode(982529459568490772L) + StringDecoder.decode(982455994152892692L), "");
                                    int index = Integer.parseInt(tag);
                                    JSONArray items = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982529455273523476L), pageData);
                                    if (index >= 0) {
                                        try {
                                            if (index < items.length()) {
                                                JSONObject selectedItem = items.getJSONObject(index);

                                                String programId = RemoteConfig.getStringByPath(StringDecoder.decode(982529416618817812L), selectedItem);
                                                // Opens ProgramaActivity with the selected item's
                                                // program id and a false flag.
                                                final Intent intent = new Intent(EmbaixadorActivity.this, ProgramaActivity.class);
                                                Bundle extras = new Bundle();
                                                extras.putString(StringDecoder.decode(982385728487930132L), programId);
                                                extras.putBoolean(StringDecoder.decode(982385573869107476L), false);
                                                intent.putExtras(extras);
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                    }
                                }
                            });

                            // fim tratar programa
                            episodesContainer.addView(row);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy. On each scroll it compares the offset to
     * the image container height plus 100 px. With a 600 px container, the header title appears
     * once scrollY exceeds 700, and at 700 or below the bar reverts to the decoded default.
     */
    public final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollY = scrollView.getScrollY();

                    if(scrollY > imgContainer.getHeight()+100) {
                        // Copies whatever embaixadorTitle holds at that moment, which is the
                        // layout's initial text if the load has not finished.
                        menuTitle.setText(embaixadorTitle.getText());
                    }
                    else {
                        menuTitle.setText(StringDecoder.decode(982526268407789844L));
                    }
                }
            };


    // a task que vai aceder ao webservice para carregar o conteudo das paginas
    public final class LoadDataTask extends AsyncTask<Void, Integer, Object> {

        /**
         * Runs off the main thread and wraps the single fetched JSON in a list. onPostExecute
         * therefore always receives exactly one element, which may be null if the fetch returns
         * null.
         */
        @Override
        public final Object doInBackground(Void... params) {
            ArrayList<JSONObject> remoteConfigs = new ArrayList<>();

            StringBuilder sb = new StringBuilder();
            // The URL is built as API base, then a decoded path segment, programId, apiParams and
            // a decoded suffix.
            sb.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982454873166428436L));
            // Builds the request URL from the API base, programId, apiParams and a fixed
            // suffix. If programId is null, StringBuilder appends the text "null" and the request
            // still goes out.
            remoteConfigs.add(RemoteConfig.fetchAuthorizedJson(sb.append(programId) .append(RemoteConfig.apiParams).append(StringDecoder.decode(982454804446951700L)).toString(), true));

            return remoteConfigs;
        }

        @Override
        public final void onPostExecute(Object result) {
            // The cast matches the ArrayList<JSONObject> that doInBackground always returns.
            ArrayList<JSONObject> data = (ArrayList<JSONObject>)result;
            try {
                // Continues only with one non-null response. Otherwise it shows the error toast
                // and hides the spinner, leaving the content invisible.
                if(data.size() == 1 && data.get(0) != null) {
                    JSONObject newR = data.get(0);
                    // org.json's getJSONObject throws when the key is missing or not an object,
                    // which routes to the catch and its error toast.
                    newR = newR.getJSONObject(StringDecoder.decode(982455895368644884L));
                    // copiar os dados para pageData
                    pageData = newR;

                    // Texts come from pageData, the nested object. The header image and the
                    // play-button check read from data.get(0), the full response.
                    embaixadorTitle.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982455865303873812L), pageData));
                    embaixadorDesc.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982455796584397076L), pageData));
                    selecaoTitle.setText(StringDecoder.decode(982455697800149268L).concat(RemoteConfig.getStringByPath(StringDecoder.decode(982455646260541716L), pageData)));

                    // reportar à analytics (google)
                    Bundle bundle = new Bundle();
                    // Two decoded keys are filled, one with a decoded prefix plus a pageData
                    // value, and then logged to Firebase under a decoded event name.
                    bundle.putString(StringDecoder.decode(982455577541064980L), StringDecoder.decode(982455526001457428L).concat(RemoteConfig.getStringByPath(StringDecoder.decode(982455457281980692L), pageData)));
                    bundle.putString(StringDecoder.decode(982455388562503956L), StringDecoder.decode(982455332727929108L));
                    analytics.logEvent(StringDecoder.decode(982455255418517780L), bundle);

                    // reportar à analytics
                    AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982455203878910228L).concat(RemoteConfig.getStringByPath(StringDecoder.decode(982455152339302676L), pageData)));

                    // populate items
                    populateEpisodes();

                    // carregar a imagem do programa
                    String imgUrl = RemoteConfig.addImageWidth(RemoteConfig.getStringByPath(StringDecoder.decode(982455083619825940L), data.get(0)));

                    // Glide loads the image asynchronously, so the content is revealed below
                    // without waiting for the image.
                    Glide.with(getApplicationContext()).load(imgUrl)
                            .placeholder(R.drawable.placeholder)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(embaixadorImage);

                    // mostrar o conteudo
                    mainContent.setVisibility(View.VISIBLE);

                    // esconder o botão play do video caso não exista
                    if( RemoteConfig.getStringByPath(StringDecoder.decode(982454980540610836L), data.get(0)).equals(StringDecoder.decode(982454877461395732L)) ) {
                        // The play button is hidden when the response value at the decoded path
                        // equals the decoded constant, and shown otherwise.
                        playButton.setVisibility(View.GONE);
                    }
                    else {
                        playButton.setVisibility(View.VISIBLE);
                    }

                    // mostrar o conteudo
                    mainContent.setVisibility(View.VISIBLE);

                    // Hiding the spinner here lets onBackPressed pass back presses through again.
                    hideSpinner();
                }
                else {
                    DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                    hideSpinner();
                }
            }
            catch (Exception e) {
                // An exception thrown before the content is made visible leaves it hidden, even
                // though pageData may already hold the new object and some texts may be filled.
                DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                hideSpinner();
            }
        }
    }
}
