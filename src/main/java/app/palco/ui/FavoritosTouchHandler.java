package app.palco.ui;

import android.content.Context;

import ads.SwipeDeleteDecoration;

/**
 * Swipe handler for the favourites list, keeping the fragment it works for.
 */
public final class FavoritosTouchHandler extends SwipeDeleteDecoration {

	public final FavoritosFragment fragment;

	public FavoritosTouchHandler(FavoritosFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}
}
