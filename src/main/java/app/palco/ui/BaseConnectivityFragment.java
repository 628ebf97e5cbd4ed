/*
 * Gives fragments shared offline and toast handling. bindViews looks up a no-internet banner, a
 * spinner and a toast area in the inflated layout, sets the banner from the current connectivity,
 * and registers a connectivity receiver and a toast receiver only for the views that exist. The
 * network receiver compares each broadcast with the stored connected flag and calls the
 * onConnectionLost or onConnectionRestored hooks, which subclasses override. showToast and the
 * hide runnable share the handler and the toast views. Callers must pair bindViews with
 * unregisterReceivers, which repeats the same null checks to undo exactly those registrations.
 */
package app.palco.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pt.rtp.palco.R;

import ads.RemoteConfig;
import strings.StringDecoder;

public class BaseConnectivityFragment extends Fragment {
    public RelativeLayout spinnerContainer = null;
    public TextView toastMessage = null;
    public RelativeLayout toastContainer = null;
    /**
     * Uses the looper of the thread that creates the fragment, so the delayed hide runs on that
     * same thread.
     */
    public final Handler handler = new Handler();
    public final Runnable hideToastRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            BaseConnectivityFragment baseConnectivityFragment = BaseConnectivityFragment.this;
            View view = baseConnectivityFragment.toastContainer;
            if (view == null || baseConnectivityFragment.toastMessage == null) {
                return;
            }
            // Hides the container as GONE (8) and resets the message text; skipped when bindViews
            // found either toast view missing.
            view.setVisibility(8);
            baseConnectivityFragment.toastMessage.setText(StringDecoder.decode(982578177382529300L));
        }
    };
    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            // Fired by broadcasts whose action is RemoteConfig.toastAction; the message is the
            // extra named by RemoteConfig.toastMessageKey, which is null if the sender left it
            // out.
            BaseConnectivityFragment.this.showToast(intent.getStringExtra(RemoteConfig.toastMessageKey));
        }
    };
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Connecting counts as online, so a network that is still coming up does not show the
            // banner; a null active network counts as offline.
            boolean online = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            BaseConnectivityFragment baseConnectivityFragment = BaseConnectivityFragment.this;
            // The first broadcast after registering only records the current state
            if (!online && !baseConnectivityFragment.ignoreNetworkChange && online != baseConnectivityFragment.connected) {
                View view = baseConnectivityFragment.noInternetView;
                if (view != null) {
                    // VISIBLE (0) shows the banner; the hook runs only when the banner exists, so
                    // a layout without it never gets onConnectionLost.
                    view.setVisibility(0);
                    baseConnectivityFragment.onConnectionLost();
                }
            } else if (!baseConnectivityFragment.ignoreNetworkChange && online != baseConnectivityFragment.connected) {
                View view2 = baseConnectivityFragment.noInternetView;
                if (view2 != null) {
                    view2.setVisibility(8);
                    baseConnectivityFragment.onConnectionRestored();
                }
            }
            // Stored after every broadcast, so repeated identical states (e.g. offline, then
            // offline again) fire the hook once.
            baseConnectivityFragment.connected = online;
            baseConnectivityFragment.ignoreNetworkChange = false;
        }
    };
    /**
     * True only until networkReceiver handles its first broadcast, then false for the rest of the
     * fragment's life.
     */
    public boolean ignoreNetworkChange = true;
    public RelativeLayout noInternetView = null;
    /**
     * Last state seen by networkReceiver; each new state is compared with it to detect a
     * transition.
     */
    public boolean connected = false;

    public final void bindViews(View view) {
        this.noInternetView = (RelativeLayout) view.findViewById(R.id.v_no_internet);
        this.spinnerContainer = (RelativeLayout) view.findViewById(R.id.spinner_container);
        this.toastContainer = (RelativeLayout) view.findViewById(R.id.toast_message_container);
        this.toastMessage = (TextView) view.findViewById(R.id.toast_message);
        // Sets the banner from the current state at once instead of waiting for a broadcast.
        if (!RemoteConfig.isConnected(getActivity().getApplicationContext())) {
            RelativeLayout relativeLayout = this.noInternetView;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(0);
            }
        } else {
            RelativeLayout relativeLayout2 = this.noInternetView;
            if (relativeLayout2 != null) {
                relativeLayout2.setVisibility(8);
            }
        }
        if (this.noInternetView != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
            // immediately; that is the broadcast ignoreNetworkChange suppresses.
            getActivity().registerReceiver(this.networkReceiver, intentFilter);
        }
        if (this.toastContainer != null) {
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(RemoteConfig.toastAction);
            // On API 33 and up the receiver is registered as not exported, so broadcasts from
            // other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= 33) getActivity().registerReceiver(this.messageReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
            else getActivity().registerReceiver(this.messageReceiver, intentFilter2);
        }
    }

    public void hideSpinner() {
        RelativeLayout relativeLayout = this.spinnerContainer;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(8);
        }
    }

    /**
     * Hook run once per transition back online, after the banner is hidden; empty here so
     * subclasses override only the hooks they need.
     */
    public void onConnectionRestored() {
    }

    public void onConnectionLost() {
    }

    public final void showSpinner() {
        RelativeLayout relativeLayout = this.spinnerContainer;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(0);
        }
    }

    public final void showToast(String str) {
        RelativeLayout relativeLayout = this.toastContainer;
        if (relativeLayout == null || this.toastMessage == null) {
            return;
        }
        Handler handler = this.handler;
        Runnable runnable = this.hideToastRunnable;
        try {
            // Cancels any pending hide so each message gets the full 2000 ms; e.g. messages at 0
            // ms and 1500 ms keep the toast visible until 3500 ms.
            handler.removeCallbacks(runnable);
            this.toastMessage.setText(str);
            relativeLayout.setVisibility(0);
            handler.postDelayed(runnable, 2000L);
        } catch (Exception unused) {
        }
    }

    public final void unregisterReceivers() {
        try {
            if (this.toastContainer != null) {
                // Cancels a pending hide and hides the toast right away before the receiver goes.
                this.handler.removeCallbacks(this.hideToastRunnable);
                this.toastContainer.setVisibility(8);
                // Each unregister mirrors a registration in bindViews under the same null check;
                // the catch swallows failures such as unregistering a receiver that was never
                // registered.
                getActivity().unregisterReceiver(this.messageReceiver);
            }
            if (this.noInternetView != null) {
                getActivity().unregisterReceiver(this.networkReceiver);
            }
        } catch (Exception unused) {
        }
    }
}
