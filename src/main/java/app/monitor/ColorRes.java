/*
 * Colour resource ids under the names the screens use. They are ids, so a Context or Resources
 * must resolve them to colours.
 */
package app.monitor;

import com.obnovio.sdk.R;

/** Colour ids under the names the screens use. */
public final class ColorRes {
    /**
     * fhrNormal and normal share one resource, as do fhrAbnormal and nonormal, so changing that
     * colour changes both names.
     */
    public static final int fhrNormal = R.color.normal;
    public static final int fhrAbnormal = R.color.nonormal;
    public static final int tocoAbnormal = R.color.finish_toco_abnormal;
    public static final int normal = R.color.normal;
    public static final int nonormal = R.color.nonormal;
    public static final int highlight = R.color.highlight;
    public static final int lowRating = R.color.lowRating;
    public static final int ratingLabel = R.color.ratingLabel;
    public static final int ratingText = R.color.ratingText;
    public static final int deleteBackground = R.color.records_delete;
    public static final int deleteText = R.color.records_delete_text;
}
