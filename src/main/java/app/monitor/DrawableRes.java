/*
 * Drawable resource ids under the names the screens use, resolved through Resources when drawn;
 * the class holds no state.
 */
package app.monitor;

import com.obnovio.sdk.R;

/** Drawable ids under the names the screens use. */
public final class DrawableRes {
    public static final int icPlay = R.drawable.finish_play;
    public static final int icPause = R.drawable.finish_pause;
    public static final int icWaitReply = R.drawable.finish_wait_reply;
    public static final int icUpload = R.drawable.finish_upload;
    public static final int icFhrNormal = R.drawable.finish_fhr_normal;
    public static final int icFhrAbnormal = R.drawable.finish_fhr_abnormal;
    public static final int heart = R.drawable.ic_heart;
    public static final int doctor = R.drawable.ic_doctor;
    public static final int avatarPlaceholder = R.drawable.ic_avatar_default;
    public static final int failureIcon = R.drawable.ic_result_failure;
    public static final int successIcon = R.drawable.ic_result_success;
    /**
     * The four tab icons. iconSelected and iconAlt are the on and off images of the local tab, and
     * iconAltSelected and iconPlain are those of the cloud tab, so the names do not pair up the
     * way the resources do.
     */
    public static final int iconSelected = R.drawable.records_tab_local_on;
    public static final int iconAlt = R.drawable.records_tab_local_off;
    public static final int iconAltSelected = R.drawable.records_tab_cloud_on;
    public static final int iconPlain = R.drawable.records_tab_cloud_off;
}
