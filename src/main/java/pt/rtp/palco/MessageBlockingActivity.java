/*
 * Shows one message screen whose back key can be disabled, reading its two values from saved state
 * in preference to the launch intent and writing them back on save so they survive recreation. The
 * button builds an intent from a decoded prefix plus the package name and starts it. If no
 * activity can handle that intent, it starts a second intent built the same way from another
 * prefix. On phones the screen is locked to one orientation after the system UI is hidden.
 */
package pt.rtp.palco;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import strings.StringDecoder;

import ads.RemoteConfig;

/**
 * Full-screen message with a button that opens the app's store page; the message and the
 * blocking flag come from the intent or the saved state.
 */
public class MessageBlockingActivity extends Activity {
    /**
     * Default text, kept only when neither bundle supplies a message.
     */
    public String message = StringDecoder.decode(982453412877547796L);
    /**
     * Starts true so the back key stays disabled unless a bundle clears it.
     */
    public boolean blocking = true;
    public TextView messageView = null;
    public Button updateButton = null;

    @Override
    public final void onBackPressed() {
        // Back is ignored while blocking, and the parent method is never called, so this screen
        // cannot be closed with the back key.
        if (!this.blocking) {
            this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.message_blocking);
        this.messageView = (TextView)this.findViewById(R.id.lbl_hard_update);
        this.updateButton = (Button)this.findViewById(R.id.btn_hard_update);
        try {
            // Saved state wins over the intent, so a recreated activity keeps the values
            // onSaveInstanceState last wrote even if the intent holds different ones.
            if (savedInstanceState != null) {
                this.message = savedInstanceState.getString(StringDecoder.decode(982453262553692436L));
                this.blocking = savedInstanceState.getBoolean(StringDecoder.decode(982453228193954068L));
            } else {
                // Missing extras throw here and are swallowed, leaving the default message and
                // blocking set to true.
                Bundle extras = this.getIntent().getExtras();
                this.message = extras.getString(StringDecoder.decode(982453335568136468L));
                // getBoolean returns false for an absent key, so an intent that carries only a
                // message makes the screen non-blocking.
                this.blocking = extras.getBoolean(StringDecoder.decode(982453301208398100L));
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        this.messageView.setText(this.message);
        this.updateButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View v) {
                Context context = MessageBlockingActivity.this;
                try {
                    // startActivity throws ActivityNotFoundException when nothing can handle this
                    // intent, and that exception selects the fallback below.
                    Intent marketIntent = new Intent(StringDecoder.decode(982534944241727764L), Uri.parse(StringDecoder.decode(982534828277610772L) + context.getPackageName()));
                    context.startActivity(marketIntent);
                }
                catch (ActivityNotFoundException e) {
                    // Any exception from this second start is not caught and leaves the click
                    // handler.
                    Intent webIntent = new Intent(StringDecoder.decode(982534738083297556L), Uri.parse(StringDecoder.decode(982534622119180564L) + context.getPackageName()));
                    context.startActivity(webIntent);
                }
            }
        });
        // Phones are locked to orientation value 1, which is portrait in ActivityInfo; tablets
        // keep the default behaviour.
        RemoteConfig.hideSystemUi(this);
        if (!RemoteConfig.isTablet(this.getResources())) {
            this.setRequestedOrientation(1);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same keys that onCreate reads from saved state, so the two sets of keys must
        // change together.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(StringDecoder.decode(982453262553692436L), this.message);
        savedInstanceState.putBoolean(StringDecoder.decode(982453228193954068L), this.blocking);
    }
}
