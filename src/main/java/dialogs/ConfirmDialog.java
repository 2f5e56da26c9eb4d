/*
 * Wraps a plain Dialog that holds a message and two buttons, and reports which button was tapped
 * to a ConfirmCallback. The constructor inflates and wires the layout once. setMessage and
 * setCallback work before or after show, because the message view is updated directly and the
 * callback is read at click time.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.monitor.LayoutRes;
import monitor.StyleRes;
import monitor.ViewIds;

public class ConfirmDialog {

    public Activity activity;

    public TextView cancelButton;

    public ConfirmCallback callback;

    public Dialog dialog;
    public TextView confirmButton;
    public TextView messageView;

    public interface ConfirmCallback {
        void onConfirm();

        void cancel();
    }

    public ConfirmDialog(Activity hostActivity) {
        activity = hostActivity;
        dialog = new Dialog(hostActivity, StyleRes.dialogStyle);
        View inflate = LayoutInflater.from(hostActivity).inflate(LayoutRes.dialogConfirm, null);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        confirmButton = (TextView) inflate.findViewById(ViewIds.confirm);
        // Outside touches are ignored; the buttons close the dialog through dismiss.
        dialog.setCanceledOnTouchOutside(false);
        cancelButton = (TextView) inflate.findViewById(ViewIds.cancel);
        messageView = (TextView) inflate.findViewById(ViewIds.message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes; with no callback set, the tap only
                // dismisses.
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onConfirm();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
                ConfirmDialog.this.dismiss();
            }
        });
        dialog.setContentView(inflate);
    }

    /**
     * Guarded by isShowing, so calling it on a hidden dialog does nothing; this happens when a
     * callback has already dismissed it before the button does.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCallback(ConfirmCallback confirmCallback) {
        callback = confirmCallback;
    }

    /**
     * Repeated calls while the dialog is visible do not show it again.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
