package app.monitor;

import com.obnovio.sdk.R;

/** Drawable ids under the names the screens use. */
public final class DrawableRes {
    public static final int heart = R.drawable.ic_heart;
    public static final int doctor = R.drawable.ic_doctor;
}
