/*
 * Asks for a phone number in a dialog and hands an 11-character entry, together with the caller's
 * inputCode, to a PhoneInputCallback. The class has no show method, so callers show the public
 * dialog field. Both buttons close the dialog after acting.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.common.ToastUtil;
import app.monitor.LayoutRes;
import monitor.StyleRes;
import monitor.ViewIds;

public class PhoneInputDialog {
    public TextView confirmButton;
    public TextView cancelButton;
    public EditText phoneInput;
    /**
     * Passed unchanged as the second onConfirm argument; it stays 0 unless a caller assigns it.
     */
    public int inputCode;
    public Dialog dialog;
    public PhoneInputCallback callback;

    public PhoneInputDialog(final Context context) {
        dialog = new Dialog(context, StyleRes.popupDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialogPhoneInput, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        confirmButton = (TextView) contentView.findViewById(ViewIds.confirm);
        cancelButton = (TextView) contentView.findViewById(ViewIds.cancel);
        phoneInput = (EditText) contentView.findViewById(ViewIds.phoneInput);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, not the characters. Eleven letters pass, while a
                // 10-digit entry shows a toast and reaches no callback.
                if (phoneInput.getText().toString().length() == 11) {
                    if (callback != null) {
                        callback.onConfirm(phoneInput.getText().toString(), inputCode);
                    }
                } else {
                    ToastUtil.show(context, "手机号输入有误");
                }
                // Runs on both branches, so a wrong entry also closes the dialog and the user must
                // reopen it.
                dismissDialog();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
                dismissDialog();
            }
        });
        dialog.setContentView(contentView);
    }

    public void setCallback(PhoneInputCallback phoneInputCallback) {
        this.callback = phoneInputCallback;
    }

    public interface PhoneInputCallback {
        void cancel();

        void onConfirm(String str, int i);
    }

    public void dismissDialog() {
        // Skips the dismiss call when the dialog is not showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
