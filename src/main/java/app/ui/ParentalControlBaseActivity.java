/*
 * Gives subclasses a shared set of overlay views found by id: a connectivity banner, a timed
 * toast, a spinner and a PIN gate for age-rated content. initViews must run after the layout is
 * set, because it looks up the views, configures the PIN gate and registers each broadcast
 * receiver only when its view exists; onDestroy unregisters under the same null checks. The
 * pinUnlocked flag links the gate to isContentAllowed: once a correct PIN is entered or the lock
 * is found off, every rating is allowed until something resets the flag.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.PrefsStore;
import ads.DetailPanel;
import ads.RemoteConfig;

import strings.StringDecoder;

import pt.rtp.palco.ConfiguracoesPCActiveActivity;
import pt.rtp.palco.R;

/* Base activity with a shared "no internet" banner, a toast overlay fed by broadcasts, a loading spinner and the
 * parental-control PIN view. Hooks: onNetworkLost / onNetworkRestored, onPinMenuBack and onPinVerified. */

public class ParentalControlBaseActivity extends AppCompatActivity {
	//region Fields
	public RelativeLayout toastContainer = null;
	/**
	 * Text view inside toastContainer; both must be non-null for a toast to be shown or hidden.
	 */
	public TextView toastMessage = null;
	/**
	 * Null when the layout has no spinner; showSpinner and hideSpinner then do nothing and
	 * isSpinnerVisible returns false.
	 */
	public RelativeLayout spinnerContainer = null;
	/**
	 * True until the first connectivity broadcast arrives; that broadcast only records the state,
	 * since initViews has already set the banner.
	 */
	public boolean firstNetworkCheck = true;
	/**
	 * Connection state seen by the previous broadcast; the banner changes only when a new
	 * broadcast differs from it.
	 */
	public boolean wasConnected = false;
	public RelativeLayout noInternetView = null;
	public RelativeLayout parentalControlView = null;
	/**
	 * Set once the PIN is accepted or the lock is found off in onResume; while true,
	 * isContentAllowed allows everything.
	 */
	public boolean pinUnlocked = false;
	/**
	 * Handler bound to the thread that creates the activity, used to hide the toast after a delay.
	 */
	public final Handler toastHandler = new Handler();
	/**
	 * Hides the toast and resets its text to a decoded string; does nothing if either view is
	 * missing.
	 */
	public final Runnable hideToastRunnable = () -> {
		if (ParentalControlBaseActivity.this.toastContainer != null && ParentalControlBaseActivity.this.toastMessage != null) {
			ParentalControlBaseActivity.this.toastContainer.setVisibility(View.GONE);
			ParentalControlBaseActivity.this.toastMessage.setText(StringDecoder.decode(982429833507092756L));
		}
	};
	/**
	 * Shows the broadcast's message for two seconds; a new message replaces the old one and
	 * restarts the timer.
	 */
	public final BroadcastReceiver toastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Read from the extra named by RemoteConfig.toastMessageKey; null if the sender left
			// that extra out.
			String errorMessage = intent.getStringExtra(RemoteConfig.toastMessageKey);

			Log.e(StringDecoder.decode(982386690560604436L), StringDecoder.decode(982386669085767956L));

			try {
				boolean toastContainerExists = ParentalControlBaseActivity.this.toastContainer != null;

				if (toastContainerExists) {
					toastContainerExists = ParentalControlBaseActivity.this.toastMessage != null;

					if (toastContainerExists) {
						// Cancelling the pending hide first means a toast arriving 1.5 s after
						// another still stays up a full 2 s instead of vanishing after 0.5 s.
						ParentalControlBaseActivity.this.toastHandler.removeCallbacks(ParentalControlBaseActivity.this.hideToastRunnable);
						ParentalControlBaseActivity.this.toastMessage.setText(errorMessage);
						ParentalControlBaseActivity.this.toastContainer.setVisibility(View.VISIBLE);
						ParentalControlBaseActivity.this.toastHandler.postDelayed(ParentalControlBaseActivity.this.hideToastRunnable, 2000L);
					}
				}
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Toggles the banner and calls the hooks only on real transitions: going from connected to
	 * lost shows it and calls onNetworkLost, going from lost to connected hides it and calls
	 * onNetworkRestored; repeated broadcasts with the same state do nothing.
	 */
	public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// Connecting counts as connected, so the banner is not shown while a network is still
			// coming up.
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

			if (!isConnected && !ParentalControlBaseActivity.this.firstNetworkCheck && isConnected != ParentalControlBaseActivity.this.wasConnected) {
				if (ParentalControlBaseActivity.this.noInternetView != null) {
					ParentalControlBaseActivity.this.noInternetView.setVisibility(View.VISIBLE);
					ParentalControlBaseActivity.this.onNetworkLost();
				}
			} else if (!ParentalControlBaseActivity.this.firstNetworkCheck && isConnected != ParentalControlBaseActivity.this.wasConnected) {
				if (ParentalControlBaseActivity.this.noInternetView != null) {
					ParentalControlBaseActivity.this.noInternetView.setVisibility(View.GONE);
					ParentalControlBaseActivity.this.onNetworkRestored();
				}
			}

			// Updated on every broadcast, including the first, so the next one compares against
			// the latest state.
			ParentalControlBaseActivity.this.wasConnected = isConnected;
			ParentalControlBaseActivity.this.firstNetworkCheck = false;
		}
	};
	public final DetailPanel toaster = new DetailPanel();

	//endregion Fields

	public final void initViews() {
		// Any of these is null when the layout lacks the id; later code checks each before use.
		this.noInternetView = findViewById(R.id.v_no_internet);
		this.parentalControlView = findViewById(R.id.v_parental_controlo);
		this.spinnerContainer = findViewById(R.id.spinner_container);
		this.toastContainer = findViewById(R.id.toast_message_container);
		this.toastMessage = findViewById(R.id.toast_message);

		// Check network connectivity state, updating view visibility
		if (!RemoteConfig.isConnected(this.getApplicationContext())) {
			if (this.noInternetView != null) {
				this.noInternetView.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.noInternetView != null) {
				this.noInternetView.setVisibility(View.GONE);
			}
		}

		if (this.parentalControlView != null) {
			// Parental control dialog
			this.parentalControlView.setVisibility(View.GONE);
			// The gate's header is sized to sit below the status bar: status bar height plus 44
			// dp.
			RelativeLayout pcTitleCont = this.parentalControlView.findViewById(R.id.pc_menu_container);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pcTitleCont.getLayoutParams();

			// Set header and margin
			params.height = RemoteConfig.getStatusBarHeight(this.getApplicationContext()) + (int) RemoteConfig.dpToPx(44.0F);
			pcTitleCont.setLayoutParams(params);

			// Parental control settings
			int settingsCounter = PrefsStore.getSettingsCounter(this.getApplicationContext());

			// Counter values 0 to 3 pick the title for each age level; any other value leaves the
			// layout's default title.
			if (settingsCounter == 0) {
				((TextView) this.parentalControlView.findViewById(R.id.pc_title)).setText(R.string.conteudo_apropriado_todo_publico);
			} else if (settingsCounter == 1) {
				((TextView) this.parentalControlView.findViewById(R.id.pc_title)).setText(R.string.conteudo_apropriado_10_anos);
			} else if (settingsCounter == 2) {
				((TextView) this.parentalControlView.findViewById(R.id.pc_title)).setText(R.string.conteudo_apropriado_12_anos);
			} else if (settingsCounter == 3) {
				((TextView) this.parentalControlView.findViewById(R.id.pc_title)).setText(R.string.conteudo_apropriado_16_anos);
			}

			// Go back button
			this.parentalControlView.findViewById(R.id.pc_menu_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The keyboard is hidden before the hook runs, as on every gate button.
					ParentalControlBaseActivity.this.hideKeyboard(ParentalControlBaseActivity.this);
					ParentalControlBaseActivity.this.onPinMenuBack();
				}
			});

			// Pin text input with listener
			EditText pin = this.parentalControlView.findViewById(R.id.pc_txt_pin);
			pin.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The continue button is enabled and highlighted only when the trimmed PIN is
					// exactly 4 characters: "1234 " counts, "123" does not.
					if (((EditText) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_txt_pin)).getText().toString().trim().length() == 4) {
						((Button) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_continuar)).setBackground(ParentalControlBaseActivity.this.getResources().getDrawable(R.drawable.background_pin_button_selected, ParentalControlBaseActivity.this.getTheme()));
						((Button) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_continuar)).setTextColor(androidx.core.content.res.ResourcesCompat.getColor(ParentalControlBaseActivity.this.getResources(), R.color.white, ParentalControlBaseActivity.this.getTheme()));
						((Button) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_continuar)).setEnabled(true);
					} else {
						((Button) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_continuar)).setBackground(ParentalControlBaseActivity.this.getResources().getDrawable(R.drawable.background_pin_button, ParentalControlBaseActivity.this.getTheme()));
						((Button) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_continuar)).setTextColor(androidx.core.content.res.ResourcesCompat.getColor(ParentalControlBaseActivity.this.getResources(), R.color.white30, ParentalControlBaseActivity.this.getTheme()));
						((Button) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_continuar)).setEnabled(false);
					}
				}
			});

			// Continue button
			this.parentalControlView.findViewById(R.id.pc_continuar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ParentalControlBaseActivity.this.hideKeyboard(ParentalControlBaseActivity.this);
					// Checks run in order: a match with one decoded string, a length other than 4,
					// then a mismatch with the stored label each show their own toast; only a
					// stored-label match unlocks.
					String pin = ((EditText) ParentalControlBaseActivity.this.parentalControlView.findViewById(R.id.pc_txt_pin)).getText().toString().trim();

					if (pin.equals(StringDecoder.decode(982407194734475540L))) {
						// Show toast
						DetailPanel.showToast(ParentalControlBaseActivity.this.getApplicationContext(), StringDecoder.decode(982407190439508244L));
					} else if (pin.length() != 4) {
						// Show toast
						DetailPanel.showToast(ParentalControlBaseActivity.this.getApplicationContext(), StringDecoder.decode(982407065885456660L));
					} else if (!PrefsStore.getSettingsLabel(ParentalControlBaseActivity.this.getApplicationContext()).equals(pin)) {
						// Show toast
						DetailPanel.showToast(ParentalControlBaseActivity.this.getApplicationContext(), StringDecoder.decode(982406872611928340L));
					} else {
						// Hide dialog
						if (ParentalControlBaseActivity.this.parentalControlView != null) {
							ParentalControlBaseActivity.this.parentalControlView.setVisibility(View.GONE);
						}
						// pinUnlocked is set before onPinVerified so the hook already sees
						// isContentAllowed return true.
						ParentalControlBaseActivity.this.pinUnlocked = true;
						ParentalControlBaseActivity.this.onPinVerified();
					}
				}
			});

			// Forgot button
			this.parentalControlView.findViewById(R.id.pc_esquecime).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ParentalControlBaseActivity.this.hideKeyboard(ParentalControlBaseActivity.this);

					// The forgot button leaves the gate visible and opens
					// ConfiguracoesPCActiveActivity.
					Intent intent2 = new Intent(ParentalControlBaseActivity.this, ConfiguracoesPCActiveActivity.class);
					ParentalControlBaseActivity.this.startActivity(intent2);
				}
			});
		}

		// Register network connection event listener
		if (this.noInternetView != null) {
			// The connectivity receiver is registered only when a banner exists, matching the
			// check onDestroy uses before unregistering.
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			ParentalControlBaseActivity.this.registerReceiver(this.networkReceiver, filter);
		}

		// Register toast event listener
		if (this.toastContainer != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(RemoteConfig.toastAction);
			// From API 33 the receiver is registered as not exported, so other apps cannot send it
			// toasts.
			if (Build.VERSION.SDK_INT >= 33) ParentalControlBaseActivity.this.registerReceiver(ParentalControlBaseActivity.this.toastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else ParentalControlBaseActivity.this.registerReceiver(ParentalControlBaseActivity.this.toastReceiver, filter);
		}
	}

	/**
	 * Hides the soft keyboard using the focused view's window token; with no focus a new
	 * unattached view is used, and any exception is swallowed.
	 */
	public final void hideKeyboard(ParentalControlBaseActivity activity) {
		if (activity != null) {
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = this.getCurrentFocus();
				if (view == null) {
					view = new View(activity);
				}
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			} catch (Exception ignored) {

			}
		}
	}

	public final void hideSpinner() {
		if (this.spinnerContainer != null) {
			this.spinnerContainer.setVisibility(View.GONE);
		}
	}

	/** Called on the main thread when the connectivity receiver detects a loss of network. */
	public void onNetworkLost() {
	}

	/** Called on the main thread when the connectivity receiver detects network restoration. */
	public void onNetworkRestored() {
	}

	/** Called on the main thread when the parental-control lock is lifted. */
	public void onPinVerified() {
	}

	/** Called on the main thread when the user taps back on the parental-control PIN dialog. */
	public void onPinMenuBack() {
	}

	/**
	 * Allows everything while the lock is off or unlocked; otherwise one decoded rating is always
	 * refused, and counter levels 0 to 3 accept 1, 2, 3 and 5 ratings respectively. Any other
	 * counter value accepts every rating except the one that is always refused.
	 */
	public final boolean isContentAllowed(Context context, String certification) {
		// Only restricted while the lock is enabled and not yet unlocked
		if (!PrefsStore.isParentalControlOn(context) || this.pinUnlocked) {
			return true;
		}

		boolean allow = true;

		// Only the always-refused check uses the trimmed value; the level checks compare
		// certification exactly as given.
		String rating = certification.trim();
		int settingsCounter = PrefsStore.getSettingsCounter(context);

		// Checked first, so this rating is refused at every level.
		if (rating.equals(StringDecoder.decode(982386213819234580L))) {
			allow = false;
		} else if (settingsCounter == 0 && !certification.equals(StringDecoder.decode(982386209524267284L))) {
			allow = false;
		} else if (settingsCounter == 1 && !certification.equals(StringDecoder.decode(982386183754463508L)) && !certification.equals(StringDecoder.decode(982386157984659732L))) {
			allow = false;
		} else if (settingsCounter == 2 && !certification.equals(StringDecoder.decode(982386136509823252L)) && !certification.equals(StringDecoder.decode(982386110740019476L)) && !certification.equals(StringDecoder.decode(982386089265182996L))) {
			allow = false;
		} else if (settingsCounter == 3 && !certification.equals(StringDecoder.decode(982386067790346516L)) && !certification.equals(StringDecoder.decode(982386042020542740L)) && !certification.equals(StringDecoder.decode(982386020545706260L)) && !certification.equals(StringDecoder.decode(982385999070869780L)) && !certification.equals(StringDecoder.decode(982385977596033300L))) {
			allow = false;
		}

		return allow;
	}

	public final boolean isSpinnerVisible() {
		// Reports false when the layout has no spinner.
		if (this.spinnerContainer == null) {
			return false;
		}

		return this.spinnerContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/* Tears down the toast handler/view and unregisters the toast/connectivity receivers. */
	@Override
	public void onDestroy() {
		// Both receivers are unregistered under the same null checks used when registering, and
		// any exception here is swallowed.
		super.onDestroy();

		try {
			if (this.toastContainer != null) {
				// Removing the pending hide keeps hideToastRunnable from running after the
				// activity is destroyed.
				this.toastHandler.removeCallbacks(this.hideToastRunnable);
				this.toastContainer.setVisibility(View.GONE);
				this.unregisterReceiver(this.toastReceiver);
			}
			if (this.noInternetView != null) {
				this.unregisterReceiver(this.networkReceiver);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/* If parental control is no longer enabled while the PIN dialog is showing, dismisses it and unlocks. */
	@Override
	public void onResume() {
		super.onResume();

		// While the lock stays on, resuming changes nothing and the gate keeps its state.
		if (PrefsStore.isParentalControlOn(this.getApplicationContext())) {
			return;
		}

		// Only a visible gate is dismissed; when the gate is hidden, pinUnlocked is left
		// unchanged.
		if (this.parentalControlView != null && this.parentalControlView.getVisibility() == View.VISIBLE) {
			if (this.parentalControlView != null) {
				this.parentalControlView.setVisibility(View.GONE);
			}
			this.pinUnlocked = true;
			this.onPinVerified();
		}
	}

	public final void showSpinner() {
		if (this.spinnerContainer != null) {
			this.spinnerContainer.setVisibility(View.VISIBLE);
		}
	}
}
