/*
 * Builds the contact screen by inflating its layout, handing the view to the base class's
 * bindViews, and then adjusting the menu bar. The bar is sized to the status bar height plus 44
 * dp, and its title is copied from the drawer's contact button. The side and search buttons get
 * click listeners, and a light status bar style is set on create and again on every resume.
 * onDestroyView calls the base class's unregisterReceivers after the superclass has torn the view
 * down.
 */
package ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.palco.ui.BaseConnectivityFragment;

import ads.RemoteConfig;

import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

/**
 * Contact screen opened by the drawer's contact button. Like the other drawer screens it has the
 * menu bar (drawer toggle, search, title) and the offline banner, in-layout toast and spinner of
 * BaseConnectivityFragment; its title is the text of the drawer button that opens it.
 */
public class ContactFragment extends BaseConnectivityFragment {

    /**
     * Public and set in onCreateView; it stays null until the view has been created.
     */
    public TextView menuTitle = null;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_contact, container, false);

        //ids
        bindViews(v);
        ImageButton menuSide = v.findViewById(R.id.menu_side);
        ImageButton menuSearch = v.findViewById(R.id.menu_search);
        RelativeLayout menuContainer = v.findViewById(R.id.menu_container);
        menuTitle = v.findViewById(R.id.menu_title);

        //layout sizes
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The height is the status bar height plus 44 dp converted to pixels and truncated to an
        // int; with a 24 px status bar and a density of 2 that gives 24 + 88 = 112 px.
        params.height = RemoteConfig.getStatusBarHeight(getActivity()) + (int) RemoteConfig.dpToPx(44);
        menuContainer.setLayoutParams(params);

        // The button is searched in the activity's view tree, not this fragment's. If it is not
        // found, the title keeps whatever text the layout gives it.
        Button contactButton = getActivity().findViewById(R.id.menu_contate_rtp);
        if (contactButton != null) {
            menuTitle.setText(contactButton.getText());
        }

        //listeners
        menuSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is looked up when the click happens, and the click toggles the drawer
                // at the left edge between open and closed.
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

        // Applied here for the first draw and again in onResume, so the style comes back whenever
        // the screen is shown again.
        setStatusBarStyle();

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, once the view is gone.
        unregisterReceivers();
    }

    @Override
    public final void onResume() {
        super.onResume();
        setStatusBarStyle();
    }

    /**
     * On API 23 and later this ORs the light-status-bar flag into the decor view's current flags,
     * so the flags already set are kept. On older versions it sets the status bar colour to
     * main_text_color instead.
     */
    public final void setStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }
}
