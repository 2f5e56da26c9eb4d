/*
 * An ordered list of menu items for one row; MenuRow creates a fresh menu for each row and the
 * creator fills it.
 */
package com.obnovio.sdk.view.swipeListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row of a SwipeMenuListView shows when swiped left, in order.
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// The live list, not a copy.
		return menuItems;
	}
}
