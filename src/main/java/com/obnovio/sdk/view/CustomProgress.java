/*
 * Keeps at most one progress dialog in the static dialog field. show reuses a dialog that is
 * already showing, or else builds a new one with the spinner layout and an optional message.
 * updateInfo changes the text of the current dialog and closes it half a second later. dismissDia
 * and setDialogNull close the dialog and clear the field. The spinner animation starts whenever
 * the dialog window's focus changes.
 */
package com.obnovio.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovio.sdk.R;

public class CustomProgress extends Dialog {
    /**
     * Shared by all callers: it holds the last dialog built by show and becomes null after
     * dismissDia or setDialogNull.
     */
    public static CustomProgress dialog;

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The context is cast unconditionally, so it must be an Activity or a ClassCastException is
     * thrown.
     */
    public static boolean isValidContext(Context context) {
        Activity activity = (Activity) context;

        return !activity.isDestroyed() && !activity.isFinishing();

    }

    public static boolean isDialogShow() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike dismissDia, this dismisses and clears the field even when the dialog is not showing.
     */
    public static void setDialogNull() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Acts only while the dialog is showing; a dialog that was built but is hidden stays in the
     * field.
     */
    public static void dismissDia() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Static synchronized, so concurrent calls are serialized on the class. Any exception while
     * building or showing is logged, and the field is still returned, which may be null or a
     * partly set-up dialog.
     */
    public static synchronized CustomProgress show(Context context,
                                                   CharSequence message, boolean cancelable,
                                                   DialogInterface.OnCancelListener cancelListener) {
        try {
            // The existing dialog is returned as it is, so the new message, cancelable flag and
            // listener are all ignored.
            if (dialog != null && dialog.isShowing()) {


                return dialog;

            }

            dialog = new CustomProgress(context, R.style.Custom_Progress);
            dialog.setTitle("");
            dialog.setContentView(R.layout.progress_custom);

            // A null or empty message hides the text view, leaving only the spinner.
            if (message == null || message.length() == 0) {
                dialog.findViewById(R.id.message).setVisibility(View.GONE);
                // 自定义进度条可以单独使用
            } else {
                TextView txt = (TextView) dialog.findViewById(R.id.message);
                txt.setText(message);
            }
            // 按返回键是否取消
            dialog.setCancelable(cancelable);
            // 监听返回键处理
            dialog.setOnCancelListener(cancelListener);
            // 设置居中
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 背景透明度
            lp.dimAmount = 0.1f;
            dialog.show();
        } catch (Exception e) {
            Log.e("interfation_dialog", e.toString());
            e.printStackTrace();
        }

        return dialog;

    }

    /**
     * Shows the current dialog again with the new text and dismisses that same dialog after 500
     * ms; the static field itself is not cleared. The no-argument Handler binds to the calling
     * thread's Looper, so this must be called on a thread that has one.
     */
    public static void updateInfo(String info) {
        if (dialog == null) {
            return;
        }
        TextView txt = (TextView) dialog.findViewById(R.id.message);
        txt.setText(info);

        dialog.show();

        // The dialog shown here is the one dismissed, even if the field is cleared or replaced
        // in the meantime.
        final CustomProgress shown = dialog;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.dismiss();
            }
        }, 500);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The layout's spinnerImageView must have an AnimationDrawable background, or the cast
        // fails; start runs on both focus gain and focus loss.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView
                .getBackground();
        spinner.start();
    }

    /**
     * A null or empty message leaves the text and its visibility unchanged. Otherwise the view is
     * made visible again, undoing the GONE that show sets for an empty message.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

}
