/*
 * Feeds a ViewPager of welcome slides from a JSON object, each page being the welcome_screen_item
 * layout with a background colour and a Glide-loaded image. getCount and instantiateItem choose
 * the slide array by device shape: landscape tablets and non-tablets read element 0 of a top-level
 * array, and portrait tablets read element 1. Both methods must stay in step, or page positions
 * would index a different array than the one counted. Any JSON or colour error is logged; getCount
 * then reports zero pages, and instantiateItem returns its page without styling.
 */
package app.home;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.rtp.palco.R;

import ads.RemoteConfig;

import strings.StringDecoder;

public final class WelcomePagerAdapter extends PagerAdapter {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Replacing it and calling notifyDataSetChanged rebuilds every page, since getItemPosition
     * returns POSITION_NONE.
     */
    public JSONObject data;

    public WelcomePagerAdapter(Context context, JSONObject data) {
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.data = data;
    }

    @Override public final void destroyItem(ViewGroup g, int position, Object o) {
        // Removes the page view that instantiateItem returned as its key object.
        g.removeView((View) o);
    }
    @Override public final boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return v == o;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.welcome_screen_item, container, false);

        final Context finalContext = context;

        // The page is added before any JSON is read, so a parse failure still leaves an unstyled
        // page in the pager.
        container.addView(view);

        try {
            ImageView welcomeImage;
            LinearLayout containerBg;
            String welcomeImageUrl;
            String containerColor;

            // Landscape tablet: slides come from element 0 of the decoded top-level array.
            if (RemoteConfig.isLandscape(finalContext.getResources()) && RemoteConfig.isTablet(finalContext.getResources())) {
                JSONArray slidesArray = data.getJSONArray(StringDecoder.decode(982448894571952404L)).getJSONObject(0).getJSONArray(StringDecoder.decode(982448864507181332L));
                welcomeImageUrl = slidesArray.getJSONObject(position).getString(StringDecoder.decode(982448821557508372L));
                containerColor = slidesArray.getJSONObject(position).getString(StringDecoder.decode(982448804377639188L));

                welcomeImage = view.findViewById(R.id.welcome_screen_image);
                containerBg = view.findViewById(R.id.welcome_screen_container);

                // Color.parseColor throws on a malformed colour string, which skips this page's
                // image load and goes to the log.
                containerBg.setBackgroundColor(Color.parseColor(containerColor));

                com.bumptech.glide.Glide.with(finalContext).load(welcomeImageUrl).into(welcomeImage);
            } else {
                // Portrait tablet: element 1, the only case that does not use element 0.
                if (!RemoteConfig.isLandscape(finalContext.getResources()) && RemoteConfig.isTablet(finalContext.getResources())) {
                    JSONArray slidesArray = data.getJSONArray(StringDecoder.decode(982448765722933524L)).getJSONObject(1).getJSONArray(StringDecoder.decode(982448735658162452L));
                    welcomeImageUrl = slidesArray.getJSONObject(position).getString(StringDecoder.decode(982448697003456788L));
                    containerColor = slidesArray.getJSONObject(position).getString(StringDecoder.decode(982448679823587604L));

                    welcomeImage = view.findViewById(R.id.welcome_screen_image);
                    containerBg = view.findViewById(R.id.welcome_screen_container);

                    containerBg.setBackgroundColor(Color.parseColor(containerColor));

                    com.bumptech.glide.Glide.with(finalContext).load(welcomeImageUrl).into(welcomeImage);
                } else {
                    // Any non-tablet, in either orientation, uses element 0.
                    JSONArray slidesArray = data.getJSONArray(StringDecoder.decode(982448641168881940L)).getJSONObject(0).getJSONArray(StringDecoder.decode(982448593924241684L));
                    welcomeImageUrl = slidesArray.getJSONObject(position).getString(StringDecoder.decode(982448555269536020L));
                    containerColor = slidesArray.getJSONObject(position).getString(StringDecoder.decode(982448538089666836L));

                    welcomeImage = view.findViewById(R.id.welcome_screen_image);
                    containerBg = view.findViewById(R.id.welcome_screen_container);

                    containerBg.setBackgroundColor(Color.parseColor(containerColor));

                    com.bumptech.glide.Glide.with(finalContext).load(welcomeImageUrl).into(welcomeImage);
                }
            }
        } catch (Exception ex) {
            Log.e(StringDecoder.decode(982448499434961172L), ex.getMessage());
        }

        return view;
    }

    @Override public final int getCount() {
        Context ctx = context;

        int total;

        try {
            // Must follow the same branch order as instantiateItem so the count matches the array
            // those positions index.
            if (RemoteConfig.isLandscape(ctx.getResources()) && RemoteConfig.isTablet(ctx.getResources())) {
                total = data.getJSONArray(StringDecoder.decode(982448469370190100L)).getJSONObject(0).getJSONArray(StringDecoder.decode(982448439305419028L)).length();
            } else {
                if (!RemoteConfig.isLandscape(ctx.getResources()) && RemoteConfig.isTablet(ctx.getResources())) {
                    total = data.getJSONArray(StringDecoder.decode(982448396355746068L)).getJSONObject(1).getJSONArray(StringDecoder.decode(982448366290974996L)).length();
                } else {
                    total = data.getJSONArray(StringDecoder.decode(982448327636269332L)).getJSONObject(0).getJSONArray(StringDecoder.decode(982448280391629076L)).length();
                }
            }
        } catch (Exception ex) {
            // A missing key, a missing index or a wrong type yields zero pages instead of an
            // exception.
            total = 0;

            Log.e(StringDecoder.decode(982448241736923412L), ex.getMessage());
        }

        return total;
    }

    @Override public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged every existing page is treated
        // as removed and rebuilt through instantiateItem, which picks up changes to data or
        // orientation.
        return -2;
    }
}
