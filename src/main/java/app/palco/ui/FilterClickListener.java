/*
 * Builds and shows the subcategory picker for the fragment's current category when the filter
 * button is clicked. The list holds one whole-category row followed by one row per subcategory,
 * each flagged true when it matches the fragment's selectedSubCategory, so row n stands for
 * subcategory n − 1. Row taps go to OptionClickListener, which reaches the same fragment through
 * this listener's fragment field, and the negative button uses the no-op CancelClickListener.
 * Restyling happens after show(), because an AlertDialog creates its buttons and content views
 * only when shown.
 */
package app.palco.ui;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.rtp.palco.R;

import ads.RemoteConfig;
import ads.NavItem;

import app.home.MultiOptionsAdapter;

import strings.StringDecoder;

public final class FilterClickListener implements View.OnClickListener {

    public final ShowsFragment fragment;

    public FilterClickListener(ShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks are ignored unless filterImage is visible, and the fragment starts it as
            // GONE.
            if (fragment.filterImage.getVisibility() == View.VISIBLE) {
                ArrayList<NavItem> items = new ArrayList<>();
                // Row 0 is the whole-category entry and is marked selected when no subcategory is
                // chosen (-1).
                if (fragment.selectedSubCategory == -1)
                    items.add(new NavItem(StringDecoder.decode(982566215898609940L) + fragment.categories
                            .getJSONObject(fragment.selectedCategory).getString(StringDecoder.decode(982566147179133204L)), true));
                else
                    items.add(new NavItem(StringDecoder.decode(982566087049591060L) + fragment.categories
                            .getJSONObject(fragment.selectedCategory).getString(StringDecoder.decode(982566018330114324L)), false));

                // Subcategory rows are added only for an in-range category with a non-empty
                // subcategory array; otherwise the dialog shows just row 0.
                if (fragment.selectedCategory >= 0 && fragment.categories.length() > 0) {
                    if (fragment.selectedCategory < fragment.categories.length()) {
                        JSONObject cat = fragment.categories.getJSONObject(fragment.selectedCategory);
                        JSONArray subs = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982565958200572180L), cat);
                        if(subs != null && subs.length() > 0) {
                            for (int i = 0; i < subs.length(); i++) {
                                // Example: with selectedSubCategory 1 and three subcategories,
                                // rows 0 to 3 are flagged false, false, true, false.
                                if (fragment.selectedSubCategory == i) {
                                    items.add(new NavItem(subs.getJSONObject(i).getString(StringDecoder.decode(982565898071030036L)), true));
                                } else {
                                    items.add(new NavItem(subs.getJSONObject(i).getString(StringDecoder.decode(982565837941487892L)), false));
                                }
                            }
                        }
                    }
                }

                MultiOptionsAdapter adapter = new MultiOptionsAdapter(fragment.getActivity(), items);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                // OptionClickListener gets this listener so it can reach the fragment whose
                // selection it changes.
                builder.setAdapter(adapter, new OptionClickListener(this))
                        .setNegativeButton(StringDecoder.decode(982565777811945748L), new CancelClickListener())
                        .setTitle(fragment.getActivity().getResources().getString(R.string.espetaculos))
                        .setCancelable(true);
                AlertDialog dialog = builder.show();

                // Resolves a view id from a decoded name, type and package, then recolours that
                // view's text and sets it to 13sp.
                int dividerId = fragment.getActivity().getResources().getIdentifier(StringDecoder.decode(982565739157240084L),
                        StringDecoder.decode(982565691912599828L), StringDecoder.decode(982565679027697940L));
                TextView divider = (TextView) dialog.findViewById(dividerId);
                divider.setTextColor(fragment.getResources().getColor(R.color.alert_title_color));
                divider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                // An exception anywhere above is swallowed by the outer catch, so the remaining
                // styling is skipped.
                Button btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btn.setTextColor(fragment.getResources().getColor(R.color.main_btn_color));
            }
        } catch (Exception e) {}
    }

}
