/*
 * Builds a styled dialog with a title, a message and up to two buttons from values gathered in a
 * Builder. The setters only record values; create inflates the layout, fills it, hides each button
 * whose text was not given and wires the listeners. The header and negative-button views of the
 * most recently created dialog are kept in static fields, which hideHeaderAndFooter hides.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.monitor.LayoutRes;
import monitor.StyleRes;
import monitor.ViewIds;

public class MessageDialog extends Dialog {
    /**
     * Static, so shared by every MessageDialog: each create overwrites both fields, and they
     * always hold the views of whichever dialog was created last.
     */
    public static TextView footerView;
    public static View headerView;

    public static class Builder {
        public Context context;
        public Object content;
        public String message;
        public DialogInterface.OnClickListener negativeListener;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String str) {
            this.message = str;
            return this;
        }

        public Builder setNegativeButton(String str, DialogInterface.OnClickListener onClickListener) {
            this.negativeText = str;
            this.negativeListener = onClickListener;
            return this;
        }

        /**
         * Takes an Object so styled text can be passed. create renders only a String or a
         * SpannableString, and null hides the positive button.
         */
        public Builder setPositiveButton(Object obj, DialogInterface.OnClickListener onClickListener) {
            this.content = obj;
            this.positiveListener = onClickListener;
            return this;
        }

        /**
         * Acts on the views of the last dialog created, not on this builder. Called before create,
         * it changes the previous dialog, or does nothing if none exists, and the next create sets
         * both views back to VISIBLE.
         */
        public Builder hideHeaderAndFooter() {
            if (!(MessageDialog.headerView == null || MessageDialog.footerView == null)) {
                MessageDialog.headerView.setVisibility(View.GONE);
                MessageDialog.footerView.setVisibility(View.GONE);
            }
            return this;
        }

        public MessageDialog create() {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MessageDialog dialog = new MessageDialog(context, StyleRes.popupDialogStyle);
            View inflate = layoutInflater.inflate(LayoutRes.dialogMessage, null);
            dialog.addContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((TextView) inflate.findViewById(ViewIds.title)).setText(title);
            ((TextView) inflate.findViewById(ViewIds.messageText)).setText(message);
            headerView = inflate.findViewById(ViewIds.header);
            headerView.setVisibility(View.VISIBLE);
            // The footer is the negative button view itself, so hiding the footer hides that
            // button.
            footerView = ((TextView) inflate.findViewById(ViewIds.negativeButton));
            footerView.setVisibility(View.VISIBLE);
            if (content != null) {
                if (content instanceof String) {
                    ((TextView) inflate.findViewById(ViewIds.positiveButton)).setText(content.toString());
                }
                // Any other object type leaves the layout's default button text.
                if (content instanceof SpannableString) {
                    ((TextView) inflate.findViewById(ViewIds.positiveButton)).setText((SpannableString) content);
                }
                if (positiveListener != null) {
                    ((TextView) inflate.findViewById(ViewIds.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -1 is DialogInterface.BUTTON_POSITIVE. The click does not dismiss
                            // the dialog, so the listener must do so.
                            positiveListener.onClick(dialog, -1);
                        }
                    });
                }
            } else {
                inflate.findViewById(ViewIds.positiveButton).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((TextView) inflate.findViewById(ViewIds.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) inflate.findViewById(ViewIds.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE; this click also does not
                            // dismiss.
                            negativeListener.onClick(dialog, -2);
                        }
                    });
                }
            } else {
                // A null negative text hides the button even if a listener was set.
                inflate.findViewById(ViewIds.negativeButton).setVisibility(View.GONE);
            }
            dialog.setContentView(inflate);
            // Back can still cancel the dialog; only outside touches are ignored.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setTitle(String str) {
            title = str;
            return this;
        }
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
