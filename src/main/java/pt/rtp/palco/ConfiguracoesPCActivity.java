/*
 * Lets the user set up parental control: a PIN of four characters, a restriction level picked on a
 * seek bar, a recovery question and its answer. onCreate looks up the views and wires the
 * listeners. A shared text watcher on the PIN and answer boxes calls updateActivateButton, and
 * QuestionSelectListener calls it after a pick, so the activate button is enabled only when the
 * form is complete. selectedQuestion is state shared with SecurityQuestionClickListener and
 * QuestionSelectListener. On activation the values go into a PrefsStore.Settings object, which is
 * written to the settings file as Gson JSON. The M10 and M12 marks are placed at one third and two
 * thirds of the bar's width, both by the layout listener and on configuration changes.
 */
package pt.rtp.palco;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import app.ui.ParentalControlBaseActivity;

import ads.DetailPanel;
import ads.PrefsStore;
import ads.RemoteConfig;

import strings.StringDecoder;

/**
 * Activity de configuração do PIN de controlo parental
 */
public class ConfiguracoesPCActivity extends ParentalControlBaseActivity
{

    // Barra para escolher o nível de restrição
    public SeekBar seekBar = null;

    // EditText para escrever o código PIN (4 dígitos)
    public EditText pinEditText = null;

    // TextView com o nome do nível de restrição escolhido
    public TextView levelText = null;

    // Botão para escolher uma das perguntas de recuperação
    public Button questionButton = null;

    // EditText para definir a resposta da pergunta de recuperação escolhida
    public EditText answerEditText = null;

    // Botão para ativar o controlo parental com os dados escolhidos
    public Button activateButton = null;

    // Separador da marca M10, a um terço da barra
    public View m10Separator = null;

    // Separador da marca M12, a dois terços da barra
    public View m12Separator = null;

    // Etiqueta da marca M10
    public TextView m10Label = null;

    // Etiqueta da marca M12
    public TextView m12Label = null;

    // Atualiza as margens das etiquetas e separadores conforme a largura da barra
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {

        // Runs on every global layout pass of the seek bar's view tree, including passes caused by
        // its own margin changes, so the width check below is what stops it from repeating.
        @Override
        public final void onGlobalLayout()
        {

            // The width is divided as a float and then truncated. A 900 px bar gives 300, so the
            // M10 marks sit near 300 px and the M12 marks near 600 px, each shifted left by its
            // own dp offset. A 901 px bar also gives 300 and moves nothing.
            int realPx3 = (int)(((float)seekBar.getWidth()) / 3.0);

            // Placing the marks asks for a new layout, which calls this again: place them only
            // when the bar's width has changed, or the screen re-lays itself out without end.
            if (realPx3 == placedPx3) return;
            // This is recorded before the margins change, so the layout pass that the requests
            // below trigger returns at the check above.
            placedPx3 = realPx3;

            // These are start margins, so in a right-to-left layout they count from the right
            // edge. Each view has its own offset: 4 dp and 8 dp for the M10 separator and label,
            // 15 dp and 17 dp for M12. dpToPx converts each offset to pixels and the result is
            // truncated to an int.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)m10Separator.getLayoutParams();
            relativeParams.setMarginStart(realPx3 - (int)RemoteConfig.dpToPx(4F));
            m10Separator.setLayoutParams(relativeParams);
            m10Separator.requestLayout();

            relativeParams = (RelativeLayout.LayoutParams)m12Separator.getLayoutParams();
            relativeParams.setMarginStart((2 * realPx3) - (int)RemoteConfig.dpToPx(15F));
            m12Separator.setLayoutParams(relativeParams);
            m12Separator.requestLayout();

            relativeParams = (RelativeLayout.LayoutParams)m10Label.getLayoutParams();
            relativeParams.setMarginStart(realPx3 - (int)RemoteConfig.dpToPx(8F));
            m10Label.setLayoutParams(relativeParams);
            m10Label.requestLayout();

            relativeParams = (RelativeLayout.LayoutParams)m12Label.getLayoutParams();
            relativeParams.setMarginStart((2 * realPx3) - (int)RemoteConfig.dpToPx(17F));
            m12Label.setLayoutParams(relativeParams);
            m12Label.requestLayout();

        }

        // A third of the bar's width the marks were last placed for (-1: not yet placed).
        private int placedPx3 = -1;

    };

    // Listener para as caixas do PIN e da resposta
    // Atualiza o estado do botão de Ativar Controlo Parental
    public final TextWatcher textWatcher = new TextWatcher()
    {

        // Both boxes share this watcher, so every edit in either one re-checks all four
        // conditions, not only the box that changed.
        @Override
        public final void afterTextChanged(Editable editable)
        {

            updateActivateButton();

        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

    };

    /**
     * An empty string means no recovery question has been chosen yet, and both
     * updateActivateButton and the activate handler treat it that way. QuestionSelectListener sets
     * it to one entry of RemoteConfig.retryUrls, and SecurityQuestionClickListener compares
     * against it to mark the current choice.
     */
    public String selectedQuestion = "";

    /**
     * setContentView must run before the findViewById calls. Every field must also be set before
     * the listeners registered here can fire, because they use the fields without null checks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuracoes_pc);

        initViews();

        ConstraintLayout root = (ConstraintLayout)findViewById(R.id.root);

        ScrollView mainContent = (ScrollView)findViewById(R.id.main_content);

        seekBar = (SeekBar)findViewById(R.id.pc_seek_bar);

        pinEditText = (EditText)findViewById(R.id.pc_txt_pin);

        questionButton = (Button)findViewById(R.id.pc_btn_pergunta);

        answerEditText = (EditText)findViewById(R.id.pc_txt_resposta);

        activateButton = (Button)findViewById(R.id.pc_activar);

        levelText = (TextView)findViewById(R.id.lbl_text_nivel);

        m10Separator = (View)findViewById(R.id.pc_m10_sep);

        m12Separator = (View)findViewById(R.id.pc_m12_sep);

        m10Label = (TextView)findViewById(R.id.pc_m10_lbl);

        m12Label = (TextView)findViewById(R.id.pc_m12_lbl);

        // The marks are placed from a layout callback because the bar has no measured width until
        // layout has run. Before that, getWidth returns 0.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Shows the name at index 0 of RemoteConfig.backupUrls until the bar's progress changes.
        levelText.setText(RemoteConfig.backupUrls[0]);

        levelText.setContentDescription(RemoteConfig.backupUrls[0]);

        ImageButton backButton = (ImageButton)findViewById(R.id.menu_back);

        RelativeLayout menuContainer = (RelativeLayout)findViewById(R.id.menu_container);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)menuContainer.getLayoutParams();

        // The header's height is the status bar's height plus 44 dp converted to pixels.
        layoutParams.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int)RemoteConfig.dpToPx(44F);

        menuContainer.setLayoutParams(layoutParams);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            // The text and the content description are set together, so accessibility services
            // read out the same level name that is shown.
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {

                // Progress 0 to 3 updates the label. Any other value leaves the previous name
                // showing.
                if (progress < 0 || progress > 3) return;

                levelText.setText(RemoteConfig.backupUrls[progress]);

                levelText.setContentDescription(RemoteConfig.backupUrls[progress]);

            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar)
            {

            }

        });

        // The same watcher instance is added to both boxes, which lets the back handler remove it
        // from each by reference.
        pinEditText.addTextChangedListener(textWatcher);

        answerEditText.addTextChangedListener(textWatcher);

        // The layout listener and both text watchers are removed before finish. Any exception
        // during removal is caught, so finish still runs.
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {

                try
                {

                    ViewTreeObserver observer = seekBar.getViewTreeObserver();

                    if (null != observer && null != layoutListener)
                        observer.removeOnGlobalLayoutListener(layoutListener);

                    pinEditText.removeTextChangedListener(textWatcher);

                    answerEditText.removeTextChangedListener(textWatcher);

                }
                catch (Exception e)
                {

                }

                finish();

            }

        });

        // The listener keeps this activity so that the question picked in its dialog can set
        // selectedQuestion and the button text.
        questionButton.setOnClickListener(new SecurityQuestionClickListener(this));

        // Validation runs in a fixed order and only the first failure's toast is shown. Nothing is
        // saved unless all four checks pass.
        activateButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {

                // Esconde o teclado
                View view = getCurrentFocus();

                // getCurrentFocus returns null when no view has focus. In that case there is no
                // window token to hide the keyboard from, so the step is skipped.
                if (view != null)
                {

                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }

                // The text is trimmed, so a PIN of only spaces counts as empty and " 1234 " counts
                // as 4 characters. Only the length is checked here, not the kind of characters.
                String pinTxt = pinEditText.getText().toString().trim();

                int restrictionType = seekBar.getProgress();

                String retryAnswer = answerEditText.getText().toString().trim();

                // Clamps the level to 0..3, the same range the level label accepts. A progress of
                // 5 would be stored as 3 and a negative one as 0.
                if (restrictionType > 3) restrictionType = 3;

                else if (restrictionType < 0) restrictionType = 0;

                // An empty PIN gets its own message before the length check. For example, "123"
                // fails the length check and shows the 4-digit message instead.
                if (pinTxt.equals("")) DetailPanel.showToast(getApplicationContext(), "Introduza um c\u00f3digo num\u00e9rico");

                else if (pinTxt.length() != 4)
                    DetailPanel.showToast(getApplicationContext(), "Introduza um c\u00f3digo num\u00e9rico de 4 algarismos");

                else if (selectedQuestion.equals(""))
                    DetailPanel.showToast(getApplicationContext(), "Escolha uma pergunta de recupera\u00e7\u00e3o");

                else if (retryAnswer.equals(""))
                    DetailPanel.showToast(getApplicationContext(), "Introduza a resposta da pergunta de recupera\u00e7\u00e3o");

                else
                {

                    // The application context is used for the PrefsStore file calls and for the
                    // toasts.
                    Context context = getApplicationContext();

                    // This fresh object is what gets written when no settings file exists, when
                    // the file holds PrefsStore.NO_CONTENT, or when parsing throws.
                    PrefsStore.Settings settings = new PrefsStore.Settings();

                    // flagH is set to true, settingsLabel holds the PIN, counter holds the level
                    // 0..3, settingsText holds the question and settingsNote holds the answer.
                    settings.flagH = true;

                    settings.settingsLabel = pinTxt;

                    settings.counter = restrictionType;

                    settings.settingsText = selectedQuestion;

                    settings.settingsNote = retryAnswer;

                    // Se já houver definições guardadas, atualiza-as em vez de as substituir
                    if (PrefsStore.fileExists(context, PrefsStore.SETTINGS_FILE))
                    {

                        String str = PrefsStore.readFile(context, PrefsStore.SETTINGS_FILE);

                        if (!str.equals(PrefsStore.NO_CONTENT))
                        {

                            // If fromJson throws, the assignment never happens, so settings stays
                            // as the fresh object built above.
                            try
                            {

                                Gson gson = new Gson();

                                // The parsed object replaces the fresh one and then gets the same
                                // five fields. Any other fields stored in the JSON are written
                                // back unchanged.
                                settings = (PrefsStore.Settings)gson.fromJson(str, PrefsStore.Settings.class);

                                try
                                {

                                    settings.flagH = true;

                                    settings.settingsLabel = pinTxt;

                                    settings.counter = restrictionType;

                                    settings.settingsText = selectedQuestion;

                                    settings.settingsNote = retryAnswer;

                                }
                                catch (Exception e) {}

                            }
                            catch (Exception e) {}


                        }

                    }

                    // toJson runs before the delete, so a serialising failure leaves the old
                    // settings file untouched.
                    try
                    {

                        String data = new Gson().toJson(settings);

                        PrefsStore.deleteFile(context, PrefsStore.SETTINGS_FILE);

                        PrefsStore.writeFile(context, PrefsStore.SETTINGS_FILE, data);

                    }
                    catch (Exception e) {}

                    // The success toast and finish run after the write block whatever its outcome,
                    // because exceptions from the write are caught above.
                    DetailPanel.showToast(getApplicationContext(), "Controlo Parental activado com sucesso");

                    finish();

                }

            }

        });

        RemoteConfig.hideSystemUi(this);

        // Only devices that RemoteConfig.isTablet reports as not tablets are locked to portrait.
        if (!RemoteConfig.isTablet(getResources()))
        {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // From API 23 onward the light status bar flag is ORed into the decor view's current
        // flags, so flags already set stay set. Older versions get a solid main_text_color status
        // bar instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            // Ícones escuros na barra de estado
            int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            getWindow().getDecorView().setSystemUiVisibility(flags);

        }
        else
        {

            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));

        }

    }

    /**
     * Applies the same status bar styling as onCreate on every resume, ORing the flag into
     * whatever flags the decor view holds at that moment.
     */
    @Override
    public final void onResume()
    {

        super.onResume();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            // Ícones escuros na barra de estado
            int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            getWindow().getDecorView().setSystemUiVisibility(flags);

        }
        else
        {

            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));

        }

    }

    @Override
    public final void onDestroy()
    {

        super.onDestroy();

    }

    // Ativa o botão Ativar Controlo Parental só quando o PIN tem 4 caracteres
    // e a pergunta e a resposta de recuperação estão preenchidas
    public final void updateActivateButton()
    {

        // The trimming matches the activate handler, so both agree on what counts as filled. For
        // example, "12 4" stays 4 characters and passes, while " 123" trims to 3 and disables the
        // button.
        String passwordText = pinEditText.getText().toString().trim();

        String retryAnswer = answerEditText.getText().toString().trim();

        if (passwordText.equals("") || passwordText.length() != 4 || selectedQuestion.equals("") || retryAnswer.equals(""))
        {

            // This branch only swaps the background and disables the button. The text colour stays
            // as it was last set.
            activateButton.setBackground(getResources().getDrawable(R.drawable.background_pin_button_config, getTheme()));

            activateButton.setEnabled(false);


        }
        else
        {

            // The drawables and the colour are resolved against the activity's theme.
            activateButton.setBackground(getResources().getDrawable(R.drawable.background_pin_button_selected, getTheme()));

            activateButton.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));

            activateButton.setEnabled(true);

        }

    }

    @Override
    public final void onBackPressed()
    {

        super.onBackPressed();

    }

    /**
     * Places the marks with the bar's current width but leaves the layout listener's placedPx3
     * unchanged. getWidth may still return the pre-change width here. When the later layout pass
     * sees a different third, the listener places the marks again.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration)
    {

        super.onConfigurationChanged(configuration);

        int realPx3 = (int)(((float)seekBar.getWidth()) / 3.0);

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)m10Separator.getLayoutParams();
        relativeParams.setMarginStart(realPx3 - (int)RemoteConfig.dpToPx(4F));
        m10Separator.setLayoutParams(relativeParams);
        m10Separator.requestLayout();

        relativeParams = (RelativeLayout.LayoutParams)m12Separator.getLayoutParams();
        relativeParams.setMarginStart((2 * realPx3) - (int)RemoteConfig.dpToPx(15F));
        m12Separator.setLayoutParams(relativeParams);
        m12Separator.requestLayout();

        relativeParams = (RelativeLayout.LayoutParams)m10Label.getLayoutParams();
        relativeParams.setMarginStart(realPx3 - (int)RemoteConfig.dpToPx(8F));
        m10Label.setLayoutParams(relativeParams);
        m10Label.requestLayout();

        relativeParams = (RelativeLayout.LayoutParams)m12Label.getLayoutParams();
        relativeParams.setMarginStart((2 * realPx3) - (int)RemoteConfig.dpToPx(17F));
        m12Label.setLayoutParams(relativeParams);
        m12Label.requestLayout();

    }

}
