/*
 * Binds a list of JSON program objects to rows showing a title, an optional subtitle, a TV or
 * radio icon and an image. Binding reads string values through RemoteConfig.getStringByPath and
 * derives the icon choice from RemoteConfig.resolveAdType. Each binding step sits in its own try.
 * A failure in the first two steps returns early, leaving the later views as an earlier binding
 * left them. A click reads one path value from the tapped program and hands it to
 * ProgramListener.onProgramSelected.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import org.json.JSONObject;

import pt.rtp.palco.R;

import ads.RemoteConfig;

import strings.StringDecoder;

public final class ProgramAdapter2 extends RecyclerView.Adapter {
	public ProgramListener listener;
	public final Context context;
	public final LayoutInflater inflater;
	public  ArrayList<JSONObject> programs;

	public ProgramAdapter2(final Context context,
						   final ArrayList<JSONObject> programs) {
		this.inflater = LayoutInflater.from(context);
		this.context  = context;

		this.programs = programs;
	}

	public final class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final ImageView image, tvIcon, radioIcon;
		public final TextView title;
		public final TextView subtitle;

		public ProgramViewHolder(final View cv) {
			super(cv);

			this.image       = (ImageView) cv.findViewById(R.id.program_image);
			this.tvIcon      =
				(ImageView) cv.findViewById(R.id.program_tv_icon);
			this.radioIcon   =
				(ImageView) cv.findViewById(R.id.program_radio_icon);
			this.title       = (TextView) cv.findViewById(R.id.program_title);
			this.subtitle = (TextView) cv.findViewById(R.id.program_subtitle);

			cv.setOnClickListener(this);
		}

		@Override
		public final void onClick(final View cv) {
			// DEFAULT reaches the listener when the path lookup throws.
			final String DEFAULT   = StringDecoder.decode(982448946111559956L);
			String selectedProgram =
				DEFAULT;

			try {
				final int position = this.getAdapterPosition();

				JSONObject program = null;

				try {
					// An out-of-range position, such as NO_POSITION (-1) while the row is being
					// removed, leaves program null.
					program = ProgramAdapter2.this.programs.get(position);
				} catch (final Exception e) {}

				selectedProgram =
					RemoteConfig.getStringByPath(
						StringDecoder.decode(982448941816592660L), program);
			} catch (final Exception e) {}

			// The listener is called on every click, even when only DEFAULT was found.
			if (listener != null) {
				listener.onProgramSelected(selectedProgram);
			}
		}
	}

	@Override
	public final int getItemCount() {
		return this.programs.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int unused) {
		final View view = inflater.inflate(R.layout.programas_programa, parent, false);

		return new ProgramViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
        /* Fetch the View Holder and the JSON object to parse */
		final ProgramViewHolder cast = (ProgramViewHolder) holder;
		// Declared outside the first try because the image step reads it later.
		JSONObject program = null;

		String title = null, adType = null, programUrl = null, subtitle = null;

		try {
			program = this.programs.get(index);

			title = RemoteConfig.getStringByPath(
				StringDecoder.decode(982449495867373844L), program);

			final String ADTYPE_RAW =
				RemoteConfig.getStringByPath(StringDecoder.decode(982449435737831700L), program);
			final String TV_SHOW_VALUE =
				RemoteConfig.getStringByPath(StringDecoder.decode(982449379903256852L), program);

			// adType combines the raw type value with TV_SHOW_VALUE through RemoteConfig. The icon
			// step compares the result with RADIO_ICON_VALUE.
			adType = RemoteConfig.resolveAdType(TV_SHOW_VALUE, ADTYPE_RAW);

			subtitle = RemoteConfig.getStringByPath(StringDecoder.decode(982449298298878228L), program);
			// The title is set only after every lookup above succeeds. An earlier failure returns
			// and leaves a recycled row's previous text, icons and image.
			cast.title.setText(title);
		} catch (final Exception e) {
            /* If an exception occurs, don't set more views */
			return;
		}

		try {
			// A null subtitle throws here, and the method returns before the icon and image are
			// set.
			if (subtitle.equals(StringDecoder.decode(982449233874368788L)) ||
				subtitle.equals(StringDecoder.decode(982449229579401492L))) {
				final String HIDDEN_TEXT =
					StringDecoder.decode(982449160859924756L);
				cast.subtitle.setText(HIDDEN_TEXT);
				// When the subtitle matches either value, it is hidden and the title gets a 12 dp
				// bottom margin; otherwise the margin goes back to 0. Both branches set the margin
				// because holders are recycled.
				cast.subtitle.setVisibility(View.GONE);

				/* Set text margin to 12dp */
				final LinearLayout.LayoutParams params=
					(LinearLayout.LayoutParams) cast.title.getLayoutParams();
				final float MARGIN = RemoteConfig.dpToPx(12.0f);
				// The cast to int drops any fraction of the pixel value.
				params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
					(int) MARGIN);
				cast.title.setLayoutParams(params);
			} else {
				final String SUBTITLE_PREFIX = StringDecoder.decode(982449208104565012L);
				cast.subtitle.setText(SUBTITLE_PREFIX.concat(subtitle));
				cast.subtitle.setVisibility(View.VISIBLE);

				/* Set text margin to 0dp */
				final LinearLayout.LayoutParams params =
					(LinearLayout.LayoutParams) cast.title.getLayoutParams();
				params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
				cast.title.setLayoutParams(params);
			}
		} catch (final Exception e) {
            /* If an exception occurs, don't set more views */
			return;
		}

		try {
            /* Determine whether to show the TV or the Radio icon */
			final String RADIO_ICON_VALUE = StringDecoder.decode(982449156564957460L);

			// A null adType throws here, so neither the icons nor the image are updated for this
			// row.
			if (adType.equals(RADIO_ICON_VALUE)) {
				cast.tvIcon.setVisibility(View.GONE);
				cast.radioIcon.setVisibility(View.VISIBLE);
			} else {
				cast.tvIcon.setVisibility(View.VISIBLE);
				cast.radioIcon.setVisibility(View.GONE);
			}

			final String IMAGE_PATH = StringDecoder.decode(982449130795153684L);
			// getString throws if the key is absent, so Glide is not called and a recycled row
			// keeps its previous image.
			programUrl = program.getString(IMAGE_PATH);

			Glide.with(context).load(programUrl).placeholder(R.drawable.placeholder)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(cast.image);
		} catch (final Exception e) {
            /* If an exception occurs, don't set more views */
		}
	}

	public interface ProgramListener {
		/**
		 * Receives the path value read from the clicked program, or the default string.
		 */
		void onProgramSelected(final String url);
	}
}
