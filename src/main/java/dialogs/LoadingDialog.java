/*
 * Holds one non-cancelable loading dialog with an optional message. createDialog builds the dialog
 * and stores it. showDialog, dismissDialog and setMessage act on that stored instance and do
 * nothing until createDialog has run.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.monitor.LayoutRes;
import monitor.StyleRes;
import monitor.ViewIds;

public class LoadingDialog {
    public Dialog dialog;
    public TextView messageView;

    public Dialog createDialog(Context context, String str) {
        Dialog newDialog = new Dialog(context, StyleRes.dialogStyle);
        // It must be requested before setContentView or Android throws.
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(context).inflate(LayoutRes.dialogLoading, null);
        newDialog.setContentView(inflate);
        messageView = (TextView) inflate.findViewById(ViewIds.loadingText);
        // A null or empty string keeps the layout's own text.
        if (!TextUtils.isEmpty(str)) {
            messageView.setText(str);
        }
        newDialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside touches close it, so only dismissDialog does.
        newDialog.setCancelable(false);
        // A second call replaces the stored dialog and message view.
        dialog = newDialog;
        return newDialog;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setMessage(String str) {
        if (messageView != null && !TextUtils.isEmpty(str)) {
            messageView.setText(str);
        }
    }
}
