/*
 * Renders each NavItem option as a row with an optional icon, a check mark when selected, and its
 * label. Recycled rows are reused through a holder kept in the view tag.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import pt.rtp.palco.R;

import ads.NavItem;

import strings.StringDecoder;

public final class MultiOptionsAdapter extends ArrayAdapter<NavItem> {
	public final Context context;
	public final List<NavItem> options;

	public MultiOptionsAdapter(final Context context, final ArrayList<NavItem> options) {
		// The layout id passed to super doesn't shape the rows, because getView inflates each row
		// itself.
		super(context, R.layout.multi_options_dialog, options);

		this.context = context;
		this.options = options;
	}

	public final class OptionViewHolder {
		public ImageView checkedIcon, icon;
		public TextView text;
	}

	@Override
	public final View getView(final int position, final View cv, final ViewGroup parent) {

		final String SERVICE_NAME =
			StringDecoder.decode(982450745702856980L);

		OptionViewHolder holder;
		View view = cv;
		final LayoutInflater li = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated only when no recycled view is offered. Its holder goes into the
		// tag so that reuse skips the view lookups.
		if (cv == null) {
			view = li.inflate(R.layout.multi_options_dialog, null);
			holder  = new OptionViewHolder();
			holder.icon =
				(ImageView) view.findViewById(R.id.dialog_image);
			holder.text        =
				(TextView) view.findViewById(R.id.dialog_text);
			holder.checkedIcon =
				(ImageView) view.findViewById(R.id.dialog_checked_image);

			view.setTag(holder);
		} else {
			holder = (OptionViewHolder) view.getTag();
		}

		// Visibility is set in both directions because a recycled row may still show the previous
		// option's icon or check mark.
		if (options.get(position).icon == null) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageDrawable(options.get(position).icon);
		}

		if (options.get(position).selected) {
			holder.checkedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkedIcon.setVisibility(View.GONE);
		}

		holder.text.setText(options.get(position).label);

		return view;
	}
}
