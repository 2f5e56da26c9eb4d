/*
 * A plain holder read by MenuRow when it builds a button; changes made afterwards do not reach
 * buttons already built.
 */
package com.obnovio.sdk.view.swipeListView;

import android.content.Context;
import android.graphics.Color;

/**
 * One button of a swipe menu: a titled cell of the given width in pixels.
 */
public class SwipeMenuItem {
	/**
	 * 0 means none; MenuRow then leaves the button's background alone.
	 */
	public int background;
	/**
	 * Pixels, used directly as the button's layout width.
	 */
	public int width;
	public String title;
	public int titleSize = 16;
	public int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId) {
		background = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
