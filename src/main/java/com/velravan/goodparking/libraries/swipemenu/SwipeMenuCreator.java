/*
 * Called once for each newly built row, not for reused rows, with an empty SwipeMenu to fill.
 */
package com.velravan.goodparking.libraries.swipemenu;

/** Fills the menu of a new row of a SwipeMenuListView. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
