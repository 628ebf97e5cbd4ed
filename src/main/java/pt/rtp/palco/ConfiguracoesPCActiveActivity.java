/*
 * Lets the user turn off an active parental control, either by typing a 4-digit PIN or by
 * answering a recovery question. onCreate binds every view field first, then fills in the
 * question, wires the click handlers and attaches one shared text watcher. The watcher and the
 * handlers read the same view fields. Both ways of disabling end the same way:
 * PrefsStore.resetSettings is called, a success toast is shown and the activity finishes.
 */
package pt.rtp.palco;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.PrefsStore;
import ads.RemoteConfig;
import app.ui.ParentalControlBaseActivity;
import strings.StringDecoder;
import ads.DetailPanel;

public class ConfiguracoesPCActiveActivity extends ParentalControlBaseActivity {
    
    /**
     * These view fields stay null until onCreate binds them. The watcher and every click handler
     * read them, so they must be assigned before any listener is attached.
     */
    public EditText pinText = null;
    public Button disablePinButton = null;
    public Button forgotPinButton = null;
    public TextView questionTitle = null;
    public LinearLayout questionContainer = null;
    public TextView questionLabel = null;
    public EditText answerText = null;
    public Button disableButton = null;

    /**
     * One watcher serves both the PIN field and the answer field. It recomputes the state of both
     * buttons after any edit, whichever field changed.
     */
    public final TextWatcher pinTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pin = pinText.getText().toString().trim();
            String answer = answerText.getText().toString().trim();
            // The PIN is trimmed before this length check, so " 1234 " counts as 4 characters and
            // enables the button, while "123" or an empty field disables it.
            if (pin.equals("") || pin.length()!= 4){
                disablePinButton.setBackground(getResources().getDrawable(R.drawable.background_pin_button_config, getTheme()));
                disablePinButton.setEnabled(false);
            }
            else{
                disablePinButton.setBackground(getResources().getDrawable(R.drawable.background_pin_button_selected, getTheme()));
                disablePinButton.setEnabled(true);
            }
            // The answer button is enabled for any non-blank answer, because the answer has no
            // fixed length.
            if (answer.equals("")){
                disableButton.setBackground(getResources().getDrawable(R.drawable.background_pin_button_config, getTheme()));
                disableButton.setEnabled(false);
            }
            else{
                disableButton.setBackground(getResources().getDrawable(R.drawable.background_pin_button_selected, getTheme()));
                disableButton.setEnabled(true);
            }
        }
    };

    @Override
    public final void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes_pc_active);
        initViews();

        ConstraintLayout mainContainer = findViewById(R.id.root);
        pinText = findViewById(R.id.pc_txt_pin);
        disablePinButton = findViewById(R.id.pc_desativar_pin);
        forgotPinButton = findViewById(R.id.pc_esquecime);
        questionTitle = findViewById(R.id.pc_lbl_pergunta_title);
        questionContainer = findViewById(R.id.pc_pergunta_container);
        questionLabel = findViewById(R.id.pc_lbl_pergunta);
        answerText = findViewById(R.id.pc_txt_resposta);
        disableButton = findViewById(R.id.pc_desativar);

        // The recovery section starts hidden. forgotPinButton shows and hides it later.
        questionTitle.setVisibility(View.GONE);
        questionContainer.setVisibility(View.GONE);
        disableButton.setVisibility(View.GONE);

        // Recovery question stored in the saved parental control settings
        String question = StringDecoder.decode(982520255453575444L);
        Context context = getApplicationContext();
        if(PrefsStore.fileExists(context, PrefsStore.SETTINGS_FILE)){
            String jsonSettings = PrefsStore.readFile(context, PrefsStore.SETTINGS_FILE);
            if(!jsonSettings.equals(PrefsStore.NO_CONTENT)){
                try{
                    // Any exception from Gson parsing is swallowed, so a corrupt file falls back
                    // to the default question and does not crash the screen.
                    question = ((PrefsStore.Settings) new com.google.gson.Gson().fromJson(jsonSettings, PrefsStore.Settings.class)).settingsText;
                }
                catch (Exception e){

                }
            }
        }
        questionLabel.setText(question);

        ImageButton menuBack = findViewById(R.id.menu_back);
        RelativeLayout menuContainer = findViewById(R.id.menu_container);
        RelativeLayout.LayoutParams menuContainerLayout = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The bar height is the status bar height plus 44dp converted to pixels. For example, if
        // the status bar is 63 px and 44dp converts to 132 px, the bar is 195 px tall.
        menuContainerLayout.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int) RemoteConfig.dpToPx(44.0F);
        menuContainer.setLayoutParams(menuContainerLayout);

        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both watcher registrations are removed before finishing, which mirrors the two
                // addTextChangedListener calls near the end of onCreate.
                pinText.removeTextChangedListener(pinTextWatcher);
                answerText.removeTextChangedListener(pinTextWatcher);
                finish();
            }
        });

        forgotPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's visibility acts as the toggle state for the whole recovery section.
                // Clearing the answer on both paths also fires the watcher, which disables
                // disableButton again.
                if (questionTitle.getVisibility() == View.GONE){
                    questionTitle.setVisibility(View.VISIBLE);
                    questionContainer.setVisibility(View.VISIBLE);
                    disableButton.setVisibility(View.VISIBLE);
                    answerText.setText("");
                }
                else{
                    questionTitle.setVisibility(View.GONE);
                    questionContainer.setVisibility(View.GONE);
                    disableButton.setVisibility(View.GONE);
                    answerText.setText("");
                }
            }
        });

        disablePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before a toast appears, but only when some view
                // currently holds focus.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String pin = pinText.getText().toString().trim();
                // The empty check runs before the length check so that each case gets its own
                // message. Either failure returns without touching the settings.
                if (pin.equals("")){
                    DetailPanel.showToast(getApplicationContext(), "Introduza um código numérico");
                    return;
                }
                else if (pin.length()!= 4){
                    DetailPanel.showToast(getApplicationContext(), "Introduza um código numérico de 4 algarismos");
                    return;
                }

                // The trimmed PIN must match the stored settings label exactly. On a match the
                // settings are reset and the screen closes; otherwise only an error toast is shown
                // and the PIN field keeps its text.
                if (pin.equals(PrefsStore.getSettingsLabel(getApplicationContext()))){
                    PrefsStore.resetSettings(getApplicationContext());
                    DetailPanel.showToast(getApplicationContext(), "Controlo Parental desactivado com sucesso");
                    finish();
                }
                else{
                    DetailPanel.showToast(getApplicationContext(), "Código errado");
                }
            }
        });

        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String answer = answerText.getText().toString().trim();
                if (answer.equals("")){
                    DetailPanel.showToast(getApplicationContext(), "Introduza a resposta da pergunta de recuperação");
                    return;
                }

                // The answer is lowercased here and the stored note is lowercased further down, so
                // the match ignores case. For example, "  LISBOA " becomes "lisboa" and matches a
                // stored "Lisboa".
                answer = answer.toLowerCase();

                // The decoded default is loaded the same way as the question: it is replaced by
                // settingsNote only when the file exists, has content and parses.
                String note = StringDecoder.decode(982520100834752788L);
                Context context = getApplicationContext();
                if(PrefsStore.fileExists(context, PrefsStore.SETTINGS_FILE)){
                    String jsonSettings = PrefsStore.readFile(context, PrefsStore.SETTINGS_FILE);
                    if(!jsonSettings.equals(PrefsStore.NO_CONTENT)){
                        try{
                            note = ((PrefsStore.Settings) new com.google.gson.Gson().fromJson(jsonSettings, PrefsStore.Settings.class)).settingsNote;
                        }
                        catch (Exception e){

                        }
                    }
                }
                note = note.toLowerCase();

                // A wrong answer returns early, before the reset, so the settings survive a failed
                // attempt.
                if (!answer.equals(note)){
                    DetailPanel.showToast(getApplicationContext(), "Resposta errada");
                    return;
                }

                PrefsStore.resetSettings(getApplicationContext());
                DetailPanel.showToast(getApplicationContext(), "Controlo Parental desactivado com sucesso");
                finish();
            }
        });

        // The watcher is attached only after all fields are bound and the handlers are set. The
        // buttons keep their layout-defined state until the first edit.
        pinText.addTextChangedListener(pinTextWatcher);
        answerText.addTextChangedListener(pinTextWatcher);

        // The system UI is hidden on every device, but only phones are locked to portrait; tablets
        // may rotate.
        RemoteConfig.hideSystemUi(this);
        if (!RemoteConfig.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On API 23 and later the light-status-bar flag is OR'ed into the existing flags, so flags
        // set by hideSystemUi are kept. Older versions instead get a solid status bar colour.
        if (Build.VERSION.SDK_INT >= 23) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
    }

    @Override
    public final void onResume(){
        super.onResume();
        // This repeats the status bar styling from onCreate, so the style is applied again on
        // every resume and not only when the activity is created.
        if (Build.VERSION.SDK_INT >= 23) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }
}
