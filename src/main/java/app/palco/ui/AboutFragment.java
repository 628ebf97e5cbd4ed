/*
 * Shows an about screen inside the main activity. onCreateView inflates the layout, binds the
 * header and text views into fields, sizes the top bar and wires the drawer and search buttons,
 * then calls loadContent. loadContent starts AboutLoadTask only when RemoteConfig reports a
 * connection, and that task's onPostExecute fills the title, subtitle and description from
 * StringDecoder values and hides the spinner. A scroll listener swaps the header title once the
 * page scrolls past 100 pixels. When the base fragment reports that the connection is back, the
 * texts are reset and loadContent runs again.
 */
package app.palco.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONObject;

import ads.RemoteConfig;

import strings.StringDecoder;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

public class AboutFragment extends BaseConnectivityFragment {

    /**
     * These views are kept as fields because the scroll listener, AboutLoadTask and
     * onConnectionRestored update them after onCreateView returns; they stay null until
     * onCreateView runs.
     */
    public TextView menuTitle = null;
    public TextView sobreTitle = null;
    public TextView sobreSubtitle = null;
    public TextView sobreDescription = null;
    public NestedScrollView scrollView = null;

    /**
     * Called from onCreateView and onConnectionRestored. Offline it does nothing, so no spinner is
     * left showing.
     */
    public final void loadContent(){
        if(RemoteConfig.isConnected(getActivity().getApplicationContext())){
            showSpinner();
            // The task runs on the shared thread pool rather than AsyncTask's default serial
            // executor, so it does not queue behind other AsyncTasks in the app.
            new AboutLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sobre, container, false);


        //ids
        bindViews(v);
        ImageButton menuSide = v.findViewById(R.id.menu_side);
        ImageButton menuSearch = v.findViewById(R.id.menu_search);
        RelativeLayout menuContainer = v.findViewById(R.id.menu_container);
        menuTitle = v.findViewById(R.id.menu_title);
        TextView lblTitle = v.findViewById(R.id.lbl_title);
        sobreTitle = v.findViewById(R.id.sobre_title);
        sobreSubtitle = v.findViewById(R.id.sobre_subtitle);
        ImageView sobreImage = v.findViewById(R.id.sobre_image);
        sobreDescription = v.findViewById(R.id.sobre_description);
        scrollView = v.findViewById(R.id.sv_sobre);

        //layout sizes
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The bar's height is the status bar height plus dpToPx(44); for example, a 72 px status
        // bar and a dpToPx(44) of 132 give 204 px.
        params.height = RemoteConfig.getStatusBarHeight(getActivity()) + (int) RemoteConfig.dpToPx(44);
        menuContainer.setLayoutParams(params);

        //listeners
        menuSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is looked up in the activity's view tree on each click, so the host
                // activity's layout must contain drawer_layout; the button toggles the left
                // drawer.
                DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        menuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        // The listener is registered on the view tree observer rather than on the view itself, so
        // onDestroyView has to remove it explicitly.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // load content
        loadContent();

        // On API 23 and later, the light status bar flag is OR'd into the current flags so the
        // other flags are kept and the status bar icons draw dark; older versions lack that flag,
        // so the status bar is tinted with main_text_color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }

        return v;
    }

    /**
     * This fires on every scroll change in the view tree, but only scrollView's offset is read. At
     * scrollY 150 the title becomes the sobre string resource; at 100 or less, for example 50, it
     * takes the decoded value.
     */
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if(scrollView.getScrollY() > 100){
                menuTitle.setText(getResources().getString(R.string.sobre));
            }else{
                menuTitle.setText(StringDecoder.a(982563522954115348L));
            }
        }
    };

    @Override
    public final void onDestroyView(){
        // The listener reads scrollView and menuTitle, so it is detached before
        // super.onDestroyView, while scrollView still refers to the live view.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroyView();
        unregisterReceivers();
    }

    @Override
    public final void onResume(){
        super.onResume();

        // An analytics event is logged on every resume; the cast requires the host to be
        // MainActivity, whose analytics field is used. The status bar styling is applied here as
        // well as in onCreateView, so returning to this fragment restores it.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.a(982592492508526868L), StringDecoder.a(982592440968919316L));
        bundle.putString(StringDecoder.a(982592415199115540L), StringDecoder.a(982592359364540692L));
        ((MainActivity)getActivity()).analytics.logEvent(StringDecoder.a(982592312119900436L), bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    @Override
    public final void onConnectionRestored() {
        // The texts are reset before loadContent, so the views do not keep what they showed before
        // the connection dropped while the new task is running.
        sobreTitle.setText(StringDecoder.a(982592260580292884L));
        sobreSubtitle.setText(StringDecoder.a(982592256285325588L));
        sobreDescription.setText(StringDecoder.a(982592251990358292L));
        loadContent();
    }


    /**
     * This is an inner, non-static class so that onPostExecute can reach the fragment's views and
     * its spinner methods.
     */
    public final class AboutLoadTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Blocking method, called on a background thread
         */
        @Override
        public final JSONObject doInBackground(final Void... params) {
            return null;
        }

        /**
         * Called on main thread
         *
         * @param content returned on doInBackground
         */
        @Override
        public final void onPostExecute(final JSONObject content) {
            // Both the normal path and the catch call hideSpinner, so the spinner shown by
            // loadContent is hidden even if setting a text throws.
            try {
                // load about data in view
                menuTitle.setText(StringDecoder.a(982591457421408532L));
                sobreTitle.setText(StringDecoder.a(982591453126441236L));
                sobreSubtitle.setText(StringDecoder.a(982591410176768276L));
                sobreDescription.setText(StringDecoder.a(982589224038414612L));
                hideSpinner();
            } catch (final Exception e) {
                hideSpinner();
            }
        }
    }
}
