/*
 * Wraps each adapter row in a MenuRow whose menu sits just beyond its right edge, and moves the
 * row's horizontal scroll to reveal it. dispatchTouchEvent sees every touch before the list does.
 * A mainly sideways drag on a row takes over the gesture, moves that row's scroll between 0 and
 * the menu width, and on release snaps the row open or shut. openRow remembers the one open row,
 * so the next touch elsewhere closes it.
 */
package com.obnovio.sdk.view.swipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * A ListView whose rows slide left under the finger to show the row's menu, built by the
 * SwipeMenuCreator. A tap on a menu item calls the OnMenuItemClickListener and closes the row.
 * One row is open at a time; touching another row closes it.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private final int touchSlop;
	private float downX, downY;
	private int downScrollX;
	private boolean swiping;
	private MenuRow touchedRow, openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	/** Tells the user once how to reach the menu. */
	public void setShowGuide(boolean showGuide) {
		if (showGuide) {
			Toast.makeText(getContext(), "左滑可删除记录", Toast.LENGTH_LONG).show();
		}
	}

	/** Each row the adapter gives is wrapped with its menu. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				// pointToPosition gives -1 outside any row; getChildAt then returns null and no
				// row is tracked.
				View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				touchedRow = row instanceof MenuRow ? (MenuRow) row : null;
				if (openRow != null && openRow != touchedRow) {
					openRow.close();
				}
				// Starting from the row's current scroll lets an open row be dragged shut.
				downScrollX = touchedRow == null ? 0 : touchedRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// A swipe starts only past the touch slop and when the move is more sideways than
				// vertical, so list scrolling and taps are left alone.
				if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop
						&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					// From here the row follows the finger: the list and the row's views stop
					// tracking this touch (no scroll, no click).
					swiping = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					// E.g. an open row with a 200-pixel menu, dragged 80 pixels right: dx is 80
					// and x is 120, so the row shows 120 pixels of menu.
					int x = (int) (downScrollX - dx);
					touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth(), x)), 0);
					// Consumed here, so the list never sees the moves of a swipe.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Continuing the example, 120 times 2 is 240, which is over 200, so the row snaps
				// open; at 90 it would be 180 and the row would snap shut.
				if (swiping) {
					swiping = false;
					// Past half of the menu it opens, else it closes.
					if (touchedRow.getScrollX() * 2 > touchedRow.menuWidth()) {
						touchedRow.scrollTo(touchedRow.menuWidth(), 0);
						openRow = touchedRow;
					} else {
						touchedRow.close();
					}
					return true;
				}
				break;
		}
		// Taps, vertical scrolls and touches off any row go to the list as usual, which is how the
		// menu buttons get their clicks.
		return super.dispatchTouchEvent(ev);
	}

	/** A row: the adapter's view at full width, its menu laid out beyond the right edge. */
	private class MenuRow extends ViewGroup {
		final SwipeMenu menu = new SwipeMenu(getContext());
		final LinearLayout menuView = new LinearLayout(getContext());
		View content;
		int position;

		/**
		 * Each row builds its own menu and buttons once; recycled rows keep them.
		 */
		MenuRow() {
			super(SwipeMenuListView.this.getContext());
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				button.setTextSize(item.titleSize);
				button.setTextColor(item.titleColor);
				if (item.background != 0) {
					button.setBackgroundResource(item.background);
				}
				// Copied to a final local for the listener; position is read at click time, so it
				// matches the row's latest binding.
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row is closed before the listener runs.
						close();
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		int menuWidth() {
			return menuView.getMeasuredWidth();
		}

		void close() {
			scrollTo(0, 0);
			// openRow is cleared only if it is this row, so closing another row leaves the open
			// one recorded.
			if (openRow == this) {
				openRow = null;
			}
		}

		void setContent(View view) {
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				// Index 0 keeps the content below the menu in drawing order.
				addView(view, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			int height = content.getMeasuredHeight();
			// An unspecified width lets the menu take the sum of its button widths; its height is
			// forced to match the content.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// The row is as wide as the list offers, so the menu does not add to its width.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, b - t);
			// Placed past the right edge, so it shows only as the row's scroll x grows.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
		}
	}

	/** Hands the wrapped adapter's rows out inside MenuRows; its data changes reach the list. */
	private class MenuAdapter extends BaseAdapter {
		final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow();
			// A recycled row may have been left open for another item, so it is closed first.
			row.close();
			row.position = position;
			// The previous content is passed as the view to recycle; the list recycles rows by the
			// wrapped adapter's view types, so that content has the right type.
			row.setContent(adapter.getView(position, row.content, parent));
			return row;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its change notices reach the list.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
