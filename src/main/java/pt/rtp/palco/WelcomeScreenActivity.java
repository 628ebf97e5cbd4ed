/*
 * Shows a swipeable welcome pager filled from RemoteConfig.lastResponse, with a dots indicator
 * that gives way to a start button on the last page. Leaving by the button or by back clears the
 * first-launch flag through PrefsStore and finishes the activity. A configuration change reloads
 * the adapter's data from RemoteConfig.lastResponse without rebuilding the views. Phones are
 * locked to portrait, while tablets keep their default orientation.
 */
package pt.rtp.palco;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.home.WelcomePagerAdapter;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import ads.PrefsStore;
import ads.RemoteConfig;

public class WelcomeScreenActivity extends Activity {

    /**
     * Kept as a field because the page listener reads its count and onConfigurationChanged
     * replaces its data later.
     */
    public WelcomePagerAdapter pagerAdapter = null;
    public ViewPager viewPager = null;
    public DotsIndicator dotsIndicator = null;
    public Button startButton = null;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(pt.rtp.palco.R.layout.activity_welcome_screen);

        viewPager = findViewById(R.id.welcome_screen_pager);
        dotsIndicator = findViewById(R.id.welcome_screen_dots);

        startButton = findViewById(R.id.btn_iniciar_app);

        pagerAdapter = new WelcomePagerAdapter(getApplicationContext(), RemoteConfig.lastResponse);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound only after the pager has its adapter, so it sees the page count.
        dotsIndicator.setViewPager(viewPager);

        // Only onPageSelected does anything. The other two callbacks are intentionally
        // empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {}

            @Override
            public void onPageScrolled(final int position, final float arg0, final int arg1) {}

            @Override
            public void onPageSelected(final int currentPage) {
                // With 3 pages, only index 2 shows the button; with 0 pages the comparison target
                // is -1 and no page matches. Before the first page change, the button's visibility
                // comes from the layout.
                if (currentPage == (pagerAdapter.getCount() - 1)) {
                    // Last page
                    startButton.setVisibility(View.VISIBLE);
                    dotsIndicator.setVisibility(View.GONE);
                } else {
                    startButton.setVisibility(View.GONE);
                    dotsIndicator.setVisibility(View.VISIBLE);
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both the button and back clear the first-launch flag, so either one counts as
                // completing the welcome flow.
                PrefsStore.clearFirstLaunch(getApplicationContext());
                finish();
            }
        });

        RemoteConfig.hideSystemUi(this);

        // Only non-tablets are locked to portrait; the check uses RemoteConfig.isTablet on the
        // current resources.
        if (!RemoteConfig.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onBackPressed() {
        PrefsStore.clearFirstLaunch(getApplicationContext());
        //finish activity
        finish();
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads lastResponse again and notifies the adapter, so the pages show the current
        // response after the change.
        pagerAdapter.data = RemoteConfig.lastResponse;
        pagerAdapter.notifyDataSetChanged();
    }
}
