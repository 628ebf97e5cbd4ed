/*
 * Shows a list of category titles, taken from the second element of each StringPair, and
 * highlights the row at selectedIndex. A click on a row drives the listener, which must be a
 * ShowsFragment. The click resets that fragment's paging and subcategory state, updates its filter
 * button and image, and logs analytics. It then moves the highlight, scrolls the tapped row toward
 * the screen centre, clears the shown programs and starts a fresh load. Row 0 stands for all
 * shows; every other row maps to the fragment's JSON category one index lower.
 */
package app.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.palco.ui.ShowsFragment;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;

import ads.AnalyticsReporter;
import ads.RemoteConfig;
import ads.StringPair;

import strings.StringDecoder;

public final class CategoryAdapter extends RecyclerView.Adapter {
	public CategoryListener listener;
	/**
	 * Adapter position to highlight. It is 0 on creation, which is the all-shows row. Only the
	 * click handler changes it, and a full rebind follows.
	 */
	public  int selectedIndex = 0;
	public final Context context;
	public final LayoutInflater inflater;
	/**
	 * Index 0 is the all-shows entry, so entry i pairs with the fragment's JSON category i - 1.
	 * The click handler reads entry selectedCategory + 1 to log the tapped title.
	 */
	public  ArrayList<StringPair> categories;

	public CategoryAdapter(
			final FragmentActivity context,
			final ArrayList<StringPair> categories) {
		this.inflater = LayoutInflater.from(context);
		this.context  = context;

		this.categories = categories;

		this.selectedIndex = 0;
	}

	public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView title;
		public final RelativeLayout  background;

		public CategoryViewHolder(final View root) {
			super(root);

			this.title =
				(TextView) root.findViewById(R.id.categoria_title);
			this.background = (RelativeLayout) root.findViewById(R.id.categoria_background);

			root.setOnClickListener(this);
		}

		@Override
		public final void onClick(final View view) {
			if (listener != null) {

				final int item = this.getAdapterPosition();

				// Any listener that is not a ShowsFragment throws ClassCastException here.
				final ShowsFragment cast = (ShowsFragment) listener;

				// Paging restarts at page 1 with more pages assumed, so the load task below begins
				// from the start of the new category.
				cast.page = 1;
				cast.hasMore     = true;

				cast.noResultsView.setVisibility(View.INVISIBLE);
				cast.progressBar.setVisibility(View.INVISIBLE);

				cast.selectedSubCategory = -1;

				// Row 0 clears the category filter to -1 and hides the filter image without
				// reading any JSON.
				if (item == 0) {
					cast.filterButton.setText(cast.getActivity().getString(R.string.todos_os_espetaculos));
					cast.filterImage.setVisibility(View.GONE);
					cast.selectedCategory = -1;

					AnalyticsReporter.trackPageView(cast.getActivity().getApplicationContext(),
						StringDecoder.decode(982595550525241620L) +
									cast.getResources().getString(R.string.todos));

					final Bundle logevent = new Bundle();
					logevent.putString(StringDecoder.decode(982595494690666772L),
						StringDecoder.decode(982595443151059220L) +
								cast.getResources().getString(R.string.todos));
					logevent.putString(StringDecoder.decode(982595378726549780L),
						StringDecoder.decode(982595322891974932L));
					final String LOGEVENT_ID = StringDecoder.decode(982595249877530900L);
					((MainActivity) cast.getActivity()).analytics.logEvent(LOGEVENT_ID, logevent);
				} else {
					// Rows are shifted by one for the all-shows entry, so tapping row 3 selects
					// JSON category 2.
					cast.selectedCategory = item - 1;

					// Any JSON failure, such as a missing key or an index out of range, hides the
					// filter image; the button then keeps its previous text.
					try {
						final String TITLE_PREFIX = StringDecoder.decode(982595198337923348L);
						final String KEY = StringDecoder.decode(982595129618446612L);
						cast.filterButton.setText(TITLE_PREFIX
							+ cast.categories.getJSONObject(cast.selectedCategory).getString(KEY));

						final String ARRAY_KEY = StringDecoder.decode(982595069488904468L);
						// The filter image shows only when this category's array under ARRAY_KEY
						// has at least one element.
						if (cast.categories.getJSONObject(cast.selectedCategory).getJSONArray(ARRAY_KEY).length() > 0) {
							cast.filterImage.setVisibility(View.VISIBLE);
						} else {
							cast.filterImage.setVisibility(View.GONE);
						}
					} catch (final Exception e) {
						cast.filterImage.setVisibility(View.GONE);
					}

					AnalyticsReporter.trackPageView(cast.getActivity().getApplicationContext(),
						StringDecoder.decode(982595009359362324L) +
							cast.categoriesAdapter.categories.get(cast.selectedCategory + 1).second);

					final Bundle logevent = new Bundle();
					logevent.putString(StringDecoder.decode(982594953524787476L),
						StringDecoder.decode(982594901985179924L) +
								cast.categoriesAdapter.categories.get(cast.selectedCategory + 1).second);
					logevent.putString(StringDecoder.decode(982594837560670484L),
						StringDecoder.decode(982594781726095636L));
					final String LOGEVENT_ID =
						StringDecoder.decode(982594708711651604L);
					((MainActivity) cast.getActivity()).analytics.logEvent(LOGEVENT_ID, logevent);
				}

				// A full rebind lets both the previously selected row and the new one redraw their
				// background colour.
				cast.categoriesAdapter.selectedIndex = item;
				cast.categoriesAdapter.notifyDataSetChanged();

				/* Center the selected category on screen */
				final float ITEM_WIDTH = cast.getResources().getDimension(R.dimen.item_width);
				final int SCREEN_WIDTH = RemoteConfig.getScreenWidth(cast.getActivity());

				// Left offset that centres the row. With a 1080 px screen and 300 px items it is
				// 540 - 150 = 390 px.
				final int OFFSET = (int) (SCREEN_WIDTH / 2 - ITEM_WIDTH / 2);

				((LinearLayoutManager) cast.categoriesList.getLayoutManager()).scrollToPositionWithOffset(item, OFFSET);

				// The old programs are cleared and redrawn empty before the spinner shows, so
				// stale results don't remain visible while the new load runs.
				cast.programsAdapter.programs.clear();
				cast.programsAdapter.notifyDataSetChanged();

				cast.showSpinner();
				// The thread pool executor lets this load run in parallel instead of queueing
				// behind other AsyncTasks on the default serial executor.
				cast.new LoadProgramsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	@Override
	public final int getItemCount() {
		return this.categories.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
		final View view = inflater.inflate(R.layout.programas_categorias, parent, false);

		return new CategoryViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
		final CategoryViewHolder cast =
			(CategoryViewHolder) holder;

		// If the category can't be read, the error is logged and the background step is skipped,
		// so a recycled row keeps its previous colour.
		try {
			final StringPair category = this.categories.get(index);

			cast.title.setText(category.second);
		} catch (final Exception e) {
			Log.e(StringDecoder.decode(982451050645534996L), e.getMessage());
			return;
		}

		try {
			if (index == this.selectedIndex) {
				cast.background.setBackgroundColor(context.getResources().getColor(R.color.main_btn_color));
			} else {
				cast.background.setBackgroundColor(context.getResources().getColor(R.color.third_text_color));
			}
		} catch (final Exception e) {
			Log.e(StringDecoder.decode(982451050645534996L), e.getMessage());
		}
	}

	/**
	 * Marker interface with no methods; the click handler only checks it for null and then casts
	 * it.
	 */
	public interface CategoryListener {}
}
