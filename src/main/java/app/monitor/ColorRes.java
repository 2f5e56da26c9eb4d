package app.monitor;

import com.obnovio.sdk.R;

/** Colour ids under the names the screens use. */
public final class ColorRes {
    public static final int fhrNormal = R.color.finish_fhr_normal;
    public static final int fhrAbnormal = R.color.finish_fhr_abnormal;
    public static final int tocoAbnormal = R.color.finish_toco_abnormal;
}
