/*
 * Layout resource ids under the names of the screens and dialogs that inflate them. Changing a
 * value here redirects every user of that name.
 */
package app.monitor;

import com.obnovio.sdk.R;

/** Layout ids under the names the screens and dialogs use. */
public final class LayoutRes {
    public static final int dialogAction = R.layout.dialog_action;
    public static final int dialogConfirm = R.layout.dialog_confirm;
    public static final int dialogImagePrompt = R.layout.dialog_image_prompt;
    public static final int dialogLoading = R.layout.dialog_loading;
    public static final int dialogMessage = R.layout.dialog_message;
    public static final int dialogPhoneInput = R.layout.dialog_phone_input;
    /**
     * loadingLayout is progress_custom, a different resource from dialogLoading.
     */
    public static final int loadingLayout = R.layout.progress_custom;
    /**
     * popupLayout points to popup_delete.
     */
    public static final int popupLayout = R.layout.popup_delete;
    public static final int activityMonitorFinish = R.layout.activity_monitor_finish;
    public static final int activityMorWarn = R.layout.activity_mor_warn;
    public static final int activityReplyDetails = R.layout.activity_reply_details;
    public static final int adActivity = R.layout.activity_ad;
    public static final int askResultActivity = R.layout.activity_ask_result;
    public static final int activityMonitorRecord = R.layout.activity_monitor_record;
    public static final int askList = R.layout.fragment_ask_list;
}
