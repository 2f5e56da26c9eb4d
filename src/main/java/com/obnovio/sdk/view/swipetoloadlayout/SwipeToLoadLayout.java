/*
 * track decides whether a touch has become a vertical pull that the first child cannot scroll any
 * further. onInterceptTouchEvent uses it to take the gesture from the child, and onTouchEvent then
 * moves the child and fires a start on release. refreshing and loadingMore block repeat starts
 * until the caller sets them back to false.
 */
package com.obnovio.sdk.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view (its first child). Pulled down when that view is at its top, it starts a
 * refresh; pulled up when it is at its bottom, a load of more. The view follows the finger at half
 * the distance and springs back on release; a pull of 60 dp or more starts the load.
 */
public class SwipeToLoadLayout extends FrameLayout {
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean refreshing, loadingMore;
	private final int touchSlop, trigger;
	private float downX, downY;
	private boolean dragging, pullingDown;

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels; e.g. 120 at density 2.
		trigger = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** true starts a refresh unless one is running; false ends it. */
	public void setRefreshing(boolean refreshing) {
		// The listener runs only on a change from false to true, so a second pull during a refresh
		// does nothing.
		boolean start = refreshing && !this.refreshing;
		this.refreshing = refreshing;
		if (start && refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** true starts a load of more unless one is running; false ends it. */
	public void setLoadingMore(boolean loadingMore) {
		boolean start = loadingMore && !this.loadingMore;
		this.loadingMore = loadingMore;
		if (start && loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return getChildAt(0) != null && track(ev);
	}

	/** Notes where a touch starts and whether it has become a pull; returns the latter. */
	private boolean track(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
					&& !getChildAt(0).canScrollVertically(dy > 0 ? -1 : 1)) {
				dragging = true;
				pullingDown = dy > 0;
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = getChildAt(0);
		// Returning true for a touch that is not yet a pull keeps later moves coming here when no
		// child took them.
		if (target == null || !track(ev)) {
			// Kept, to see whether the touch becomes a pull.
			return target != null;
		}
		// Half of the finger's travel, clamped to the pull's direction; with a trigger of 120, the
		// finger must move 240 pixels to start a load.
		float pull = (ev.getY() - downY) / 2;
		pull = pullingDown ? Math.max(0, pull) : Math.min(0, pull);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				target.setTranslationY(pull);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				target.setTranslationY(0);
				dragging = false;
				// A cancelled gesture springs back without starting anything.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pull) >= trigger) {
					if (pullingDown) {
						setRefreshing(true);
					} else {
						setLoadingMore(true);
					}
				}
				break;
		}
		return true;
	}
}
