/*
 * Gathers fifteen view ids from the generated R class into public constants of the same names, so
 * dialog code has one place to look them up. Each value is exactly the R.id entry it copies, so
 * renaming an id in a layout means renaming it here too.
 */
package monitor;

import com.obnovio.sdk.R;

/** View ids under the names the dialogs use. */
public final class ViewIds {
    public static final int actionButton = R.id.actionButton;
    public static final int actionLayout = R.id.actionLayout;
    public static final int cancel = R.id.cancel;
    public static final int closeButton = R.id.closeButton;
    public static final int closeImage = R.id.closeImage;
    public static final int confirm = R.id.confirm;
    public static final int header = R.id.header;
    public static final int loadingText = R.id.loadingText;
    public static final int message = R.id.message;
    public static final int messageText = R.id.messageText;
    public static final int negativeButton = R.id.negativeButton;
    public static final int phoneInput = R.id.phoneInput;
    public static final int positiveButton = R.id.positiveButton;
    public static final int promptText = R.id.promptText;
    public static final int title = R.id.title;
}
