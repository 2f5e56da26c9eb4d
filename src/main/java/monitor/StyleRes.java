/*
 * Copies two style ids from the generated R class into public constants for dialog code.
 */
package monitor;

import com.obnovio.sdk.R;

/** Dialog theme ids under the names the dialogs use. */
public final class StyleRes {
    public static final int dialogStyle = R.style.dialogStyle;
    public static final int popupDialogStyle = R.style.popupDialogStyle;
}
