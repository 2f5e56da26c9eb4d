package app.monitor;

import com.obnovio.sdk.R;

/** Colour ids under the names the screens use. */
public final class ColorRes {
    public static final int normal = R.color.normal;
    public static final int nonormal = R.color.nonormal;
}
