/*
 * Shows a single app-wide loading dialog held in a static field, so any caller can open, query or
 * close it without keeping a reference. showDialog reuses a dialog that is still showing.
 * Otherwise it builds a new one with the custom progress style and the loading layout. The dismiss
 * methods close it and clear the field. When the dialog's window focus changes, the frame
 * animation behind the loading image starts.
 */
package app.vitals;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovio.sdk.R;

import app.monitor.DrawableIds;
import app.monitor.LayoutRes;

public class LoadingDialog extends Dialog {
	
	public static LoadingDialog instance = null;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Clears the field only when the dialog was showing and dismiss did not throw; a dialog that
	 * was never shown stays in the field until showDialog replaces it.
	 */
	public static void dismissDialog() {
		if (instance != null) {
			if (instance.isShowing()) {
				try {
					instance.dismiss();
					instance = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isDialogShowing() {
		if (instance == null) {
			return false;
		}
		return instance.isShowing();
	}

	/**
	 * Dismisses whether or not the dialog is showing and clears the field once dismiss returns; an
	 * exception from dismiss is not caught here.
	 */
	public static void dismissAndClear() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}

	public static synchronized LoadingDialog showDialog(Context context,
														CharSequence message, boolean cancelable,
														DialogInterface.OnCancelListener cancelListener) {
		try {

			// A second call while the dialog is showing returns the existing dialog, so its
			// message, cancelable flag and listener stay as first set.
			if (instance != null) {
				if (instance.isShowing()) {
					return instance;
				}
			}
			instance = new LoadingDialog(context, R.style.Custom_Progress);
			instance.setTitle("");
			instance.setContentView(LayoutRes.loadingLayout);


			// A null or empty message hides the text view instead of leaving a blank line.
			if ((message == null) || (message.length() == 0)) {

				instance.findViewById(DrawableIds.loadingMessage)

						.setVisibility(View.GONE);

			} else {

				((TextView) instance.findViewById(DrawableIds.loadingMessage))

						.setText(message);

			}

			instance.setCancelable(cancelable);
			instance.setOnCancelListener(cancelListener);
			instance.getWindow().getAttributes().gravity = Gravity.CENTER; // 居中显示
			instance.getWindow().getAttributes().dimAmount = 0.1F;

			instance.show();
		} catch (Exception e) {
			Log.e("interfation_dialog", e.toString());
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * Runs on every focus change, gained or lost, and casts the image background to
	 * AnimationDrawable, so the layout must give the image an animation-list background.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		ImageView loadingImage = (ImageView) LoadingDialog.this

				.findViewById(DrawableIds.loadingImage);

		((AnimationDrawable) loadingImage.getBackground()).start();
	}
}
