package app.monitor;

import com.obnovio.sdk.R;

/** Drawable ids under the names the screens use. */
public final class DrawableRes {
    public static final int heart = R.drawable.ic_heart;
    public static final int doctor = R.drawable.ic_doctor;
    public static final int avatarPlaceholder = R.drawable.ic_avatar_default;
    public static final int failureIcon = R.drawable.ic_result_failure;
    public static final int successIcon = R.drawable.ic_result_success;
}
