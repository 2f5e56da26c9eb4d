package app.monitor;

import com.obnovio.sdk.R;

/** Drawable ids under the names the screens use. */
public final class DrawableRes {
}
