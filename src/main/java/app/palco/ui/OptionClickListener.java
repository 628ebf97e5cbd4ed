/*
 * Applies a row tap from the subcategory dialog to the ShowsFragment reached through
 * fragment.fragment, then reloads the first page of shows. Row 0 clears the subcategory and any
 * other row selects subcategory row − 1, matching the order FilterClickListener built; the filter
 * button caption comes from the same category JSON. Paging is reset and the grid emptied before
 * LoadProgramsTask runs, and any exception silently aborts the remaining steps.
 */
package app.palco.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import strings.StringDecoder;

public final class OptionClickListener implements DialogInterface.OnClickListener {

    public final FilterClickListener fragment;

    public OptionClickListener(FilterClickListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        try {
            if (button == 0) {
                fragment.fragment.selectedSubCategory = -1;
                fragment.fragment.filterButton.setText(StringDecoder.decode(982562625305950484L) + fragment.fragment.categories
                        .getJSONObject(fragment.fragment.selectedCategory).getString(StringDecoder.decode(982562556586473748L)));
            } else {
                // Example: tapping row 3 selects subcategory 2.
                fragment.fragment.selectedSubCategory = button - 1;
                fragment.fragment.filterButton.setText(fragment.fragment.categories.getJSONObject(fragment.fragment.selectedCategory).
                        getJSONArray(StringDecoder.decode(982562496456931604L)).getJSONObject(fragment.fragment.selectedSubCategory).
                        getString(StringDecoder.decode(982562436327389460L)));
            }
            // LoadProgramsTask requests this page and replaces the list, so paging restarts at 1
            // and hasMore is re-armed for later scroll loads.
            fragment.fragment.page = 1;
            fragment.fragment.hasMore = true;
            fragment.fragment.noResultsView.setVisibility(View.INVISIBLE);
            fragment.fragment.progressBar.setVisibility(View.INVISIBLE);
            // The grid is cleared first so it is empty behind the spinner; on an empty response
            // LoadProgramsTask keeps this cleared list.
            fragment.fragment.programsAdapter.programs.clear();
            fragment.fragment.programsAdapter.notifyDataSetChanged();
            fragment.fragment.showSpinner();
            ShowsFragment.LoadProgramsTask task = fragment.fragment.new LoadProgramsTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {}
    }

}
