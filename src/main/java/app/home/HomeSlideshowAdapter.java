/*
 * Supplies pager pages, one per ProgramMetadata item, each showing an image loaded with Glide and
 * tagged with its position. A click on a page parses the position back out of the tag and copies
 * that item's fields into local strings. It then logs an analytics event through the listener,
 * which must be a HomeFragment, and opens one of several screens chosen from those strings. If no
 * branch matches, nothing opens. If the tag can't be turned into a valid position, the preset
 * default strings are used.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import app.palco.ui.HomeFragment;

import pt.rtp.palco.DirectoRadioActivity;
import pt.rtp.palco.DirectoTvActivity;
import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;

import ads.ProgramMetadata;
import ads.RemoteConfig;

import strings.StringDecoder;

public final class HomeSlideshowAdapter extends PagerAdapter {
	public SlideshowListener listener;
	public final Context context;
	public final LayoutInflater inflater;
	public final ArrayList<ProgramMetadata> items;

	public HomeSlideshowAdapter(
			final FragmentActivity context,
			final ArrayList<ProgramMetadata> items) {
		this.inflater = LayoutInflater.from(context);
		this.context  = context;
		this.items    = items;
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		// Pages are keyed by their own root view, which instantiateItem returns, so an identity
		// check is enough.
		return view == object;
	}

	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		final String TAG_PREFIX = StringDecoder.decode(982442361926695188L);

		final Context context = this.context;

		final View root = inflater.inflate(R.layout.home_slideshow, container, false);

		// The tag carries the position after TAG_PREFIX; for example, position 3 becomes
		// TAG_PREFIX + "3". The click handler parses it back to find the item.
		root.setTag(TAG_PREFIX + position);

		// PagerAdapter expects the page to be added to the container here; destroyItem removes it
		// again.
		container.addView(root);

		/* Setup the ViewPager item click listener */
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				final String DEFAULT_TYPE = StringDecoder.decode(982445256734652692L);
				final String DEFAULT_MEDIA_TYPE = StringDecoder.decode(982445252439685396L);
				final String DEFAULT_PROGRAM_ID = StringDecoder.decode(982445248144718100L);
				final String DEFAULT_PROGRAM_SLUG = StringDecoder.decode(982445243849750804L);
				final String DEFAULT_TYPE_TEXT = StringDecoder.decode(982445239554783508L);
				final String DEFAULT_ICON = StringDecoder.decode(982445235259816212L);

				// These defaults stay in place in several cases: the tag is missing, it equals the
				// sentinel below, it can't be parsed, or it points outside items. The empty catch
				// swallows each of these failures.
				String type = DEFAULT_TYPE,
					mediaType = DEFAULT_MEDIA_TYPE,
					programId = DEFAULT_PROGRAM_ID,
					programSlug = DEFAULT_PROGRAM_SLUG,
					typeText = DEFAULT_TYPE_TEXT,
					iconUrl = DEFAULT_ICON;

				try {
					if (view.getTag() != null &&
						!view.getTag().equals(StringDecoder.decode(982445230964848916L))) {
						// The tag is rewritten with these parts and the prefixed TAG_PREFIX is
						// removed, leaving only the position for Integer.parseInt. A non-numeric
						// remainder throws NumberFormatException and the defaults remain.
						final String PART_2 =
							StringDecoder.decode(982445226669881620L);
						final String PART_3 =
							StringDecoder.decode(982445222374914324L);
						final String PART_4 =
							StringDecoder.decode(982445175130274068L);

						/* Recover the item position from the view tag */
						ProgramMetadata item =
							items.get(Integer.parseInt(
								(PART_2 + view.getTag().toString().replace(PART_3, PART_4)).replace(PART_2 + TAG_PREFIX, "")));

						// Each local takes the item field named beside it. The branches below test
						// these locals, not the item's own fields.
						type                 = item.name;
						mediaType            = item.id;
						programId            = item.slug;
						programSlug          = item.logo;
						typeText             = item.url;
						iconUrl              = item.title;
					}
				} catch (Exception e) {}

				// Without a listener a click does nothing: no event is logged and no screen opens.
				if (listener != null) {
					final HomeFragment cast = (HomeFragment) listener;

					// The analytics event is logged on every click that has a listener. This
					// happens before, and regardless of, which screen opens, if any.
					Bundle logevent = new Bundle();
					logevent.putString(StringDecoder.decode(982567852281149716L), typeText);
					logevent.putString(StringDecoder.decode(982567817921411348L), iconUrl);
					logevent.putString(StringDecoder.decode(982567774971738388L),
						StringDecoder.decode(982567714842196244L));
					final String LOGEVENT_ID = StringDecoder.decode(982567641827752212L);
					cast.analytics.logEvent(LOGEVENT_ID, logevent);

					// Branches are tried in order and only the first match opens a screen. The
					// order is: live radio, then live TV, then an episode screen when both
					// programId and programSlug are set, then a program screen keyed by programId
					// alone.
					if (mediaType != null &&
						!mediaType.equals(StringDecoder.decode(982567598878079252L)) &&
						type != null &&
						type.equals(StringDecoder.decode(982567594583111956L))) {

						final Intent activity =
							new Intent(cast.getActivity(), DirectoRadioActivity.class);

						final Bundle extras = new Bundle();
						final String KEY = StringDecoder.decode(982400511765362964L);
						extras.putString(KEY, mediaType);

						activity.putExtras(extras);

						cast.startActivity(activity);
					} else if (mediaType != null &&
						!mediaType.equals(StringDecoder.decode(982567521568667924L)) &&
						type != null &&
						!type.equals(StringDecoder.decode(982567517273700628L))) {

						final Intent activity =
							new Intent(cast.getActivity(), DirectoTvActivity.class);

						final Bundle extras = new Bundle();
						final String KEY = StringDecoder.decode(982541451117181204L);
						extras.putString(KEY, mediaType);

						activity.putExtras(extras);

						cast.startActivity(activity);
					} else if (programId != null &&
						!programId.equals(StringDecoder.decode(982567465734093076L)) &&
						programSlug != null &&
						!programSlug.equals(StringDecoder.decode(982567461439125780L))) {
						// A null type here opens no screen, even though programId and programSlug
						// are present.
						if (type != null &&
							type.equals(StringDecoder.decode(982567457144158484L))) {
							final Intent activity =
								new Intent(cast.getActivity(), EpisodioRadioActivity.class);

							Bundle extras = new Bundle();
							final String KEY1 = StringDecoder.decode(982406413050427668L);
							extras.putString(KEY1, programId);
							final String KEY2 = StringDecoder.decode(982406365805787412L);
							extras.putString(KEY2, programSlug);

							activity.putExtras(extras);

							cast.startActivity(activity);
						} else if (type != null &&
							!type.equals(StringDecoder.decode(982567336885074196L))) {
							final Intent activity =
								new Intent(cast.getActivity(), EpisodioTvActivity.class);

							Bundle extras = new Bundle();
							final String KEY1 = StringDecoder.decode(982406413050427668L);
							extras.putString(KEY1, programId);
							final String KEY2 = StringDecoder.decode(982406365805787412L);
							extras.putString(KEY2, programSlug);

							activity.putExtras(extras);

							cast.startActivity(activity);
						}
					} else if (programId != null &&
						!programId.equals(StringDecoder.decode(982567238100826388L))) {
						final Intent activity =
							new Intent(cast.getActivity(), ProgramaActivity.class);

						Bundle extras = new Bundle();
						final String KEY = StringDecoder.decode(982385728487930132L);
						extras.putString(KEY, programId);

						activity.putExtras(extras);

						cast.startActivity(activity);
					}
				}
			}
		});

		// The image setup is guarded, so a failed lookup or load still returns the page that was
		// already added to the container.
		try {

			final ProgramMetadata item = items.get(position);

			final String ITEM_URI = item.title;

			final RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.slideshow_parent);
			final ImageView image      = (ImageView)      root.findViewById(R.id.slideshow_image);

			// The item title becomes the accessibility description of the page.
			layout.setContentDescription(ITEM_URI);

			// Tablets load the summary URL with the regular placeholder; other devices load the
			// category URL with the portrait placeholder. Both cross-fade into the image.
			if (RemoteConfig.isTablet(context.getResources())) {
				Glide.with(context).load(item.summary).placeholder(R.drawable.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(image);
			} else {
				Glide.with(context).load(item.category).
					placeholder(R.drawable.placeholder_portrait).transition(DrawableTransitionOptions.withCrossFade()).into(image);
			}
		} catch (final Exception e) {
		}

		return root;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int position, final Object object) {
		// Removes the root view that instantiateItem added and returned as the page key.
		container.removeView((View) object);
	}

	/**
	 * Marker interface; the click handler casts it to HomeFragment.
	 */
	public interface SlideshowListener {}
}
