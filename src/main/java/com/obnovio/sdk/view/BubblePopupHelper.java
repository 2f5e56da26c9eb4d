/*
 * Wraps a given BubbleLayout in a PopupWindow that sizes to its content, closes on outside
 * touches, uses the dialog animation and has a transparent background drawable.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.obnovio.sdk.R;

/**
 * Convenience class to create BubblePopup
 */
public class BubblePopupHelper {
    public static PopupWindow create(Context context, BubbleLayout bubbleLayout) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(bubbleLayout);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_window_transparent));
        // The window is only configured here; callers must anchor and show it themselves.
        return popupWindow;
    }

}
