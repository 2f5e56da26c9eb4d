/*
 * Shows a full-screen popup whose tip text depends on a type code and whose cancel and delete
 * buttons report to the caller's listener, and reports the screen width.
 */
package app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnovio.sdk.R;

import app.monitor.LayoutRes;

public class PopupHelper {
	/**
	 * Returns the width in pixels from the resources' current display metrics.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Shows a full-screen popup on the anchor's root view. Cancel and delete only call the
	 * listener, which must be non-null and is left to dismiss the window.
	 */
	public static void showPopup(final Context context, View anchorView,
			final int type, final PopupListener listener) {
		final View popupView = LayoutInflater.from(context).inflate(
				LayoutRes.popupLayout, null);

		final TextView cancelView = (TextView) popupView
				.findViewById(R.id.tv_pop_cancel);

		final TextView deleteView = (TextView) popupView
				.findViewById(R.id.tv_pop_delete);
		TextView typeTwoView = (TextView) popupView
				.findViewById(R.id.tv_pop_tip_waiting);
		TextView otherTypeView = (TextView) popupView
				.findViewById(R.id.tv_pop_tip_replied);

		// Type 2 shows the waiting tip; any other value shows the replied tip.
		if (type == 2) {
			typeTwoView.setVisibility(View.VISIBLE);
			otherTypeView.setVisibility(View.GONE);
		} else {
			typeTwoView.setVisibility(View.GONE);
			otherTypeView.setVisibility(View.VISIBLE);
		}

		final PopupWindow popupWindow = new PopupWindow(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Each setSoftInputMode call replaces the mode set before it, so only adjust-resize stays
		// in effect.
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// This overrides the setOutsideTouchable(true) above, because the last value set is the
		// one the window uses.
		popupWindow.setOutsideTouchable(false);

		// With no anchor, or no root view, the window is built but never shown, and the click
		// listeners are still attached.
		if ((anchorView != null) && (anchorView.getRootView() != null))
			popupWindow.showAtLocation(anchorView.getRootView(), 83, 0, 0);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener gets the same PopupWindow instance, so it can dismiss or otherwise
				// work with the shown window.
				listener.onCancel(popupWindow);
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onDelete(popupWindow);

			}
		});
	}

	/**
	 * Holds the callbacks for the popup's two buttons, and each one receives the window built in
	 * showPopup.
	 */
	public static abstract interface PopupListener {
		public abstract void onDelete(PopupWindow popUpWindow);

		public abstract void onCancel(PopupWindow popUpWindow);
	}
}
