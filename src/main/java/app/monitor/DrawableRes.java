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
}
