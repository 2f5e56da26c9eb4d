/*
 * Called once for each new row, to add that row's items in display order.
 */
package com.obnovio.sdk.view.swipeListView;

/**
 * Fills the menu of one row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
