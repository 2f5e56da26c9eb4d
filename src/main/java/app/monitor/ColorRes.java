package app.monitor;

import com.obnovio.sdk.R;

/** Colour ids under the names the screens use. */
public final class ColorRes {
}
