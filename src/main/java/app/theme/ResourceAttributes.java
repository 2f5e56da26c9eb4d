/*
 * Reads a colour state list or drawable attribute from a TypedArray. ResourceLoader gets the first
 * chance to supply the value for the referenced resource id, and the TypedArray's own resolution
 * is the fallback when it supplies none.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import res.ResourceLoader;

public class ResourceAttributes {

    /**
     * 根据资源的id获取color
     *
     * @param context 上下文
     * @param a       资源属性数组
     * @param index   需要获取第几个
     */
    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            // getResourceId returns the default 0 when the attribute is not a reference, e.g. a
            // literal "#ff0000". That skips ResourceLoader and lets the TypedArray resolve the
            // literal.
            int resourceId = a.getResourceId(index, 0);

            if (resourceId != 0) {
                ColorStateList value = ResourceLoader.getColorStateList(context, resourceId);

                // A null from ResourceLoader falls through to the standard lookup below.
                if (value != null) {
                    return value;
                }
            }
        }

        // With no value at index, this returns null.
        return a.getColorStateList(index);
    }

    /**
     * 根据资源的id获取drawable
     *
     * @param context 上下文
     * @param a       资源属性数组
     * @param index   需要获取第几个
     */
    public static Drawable getDrawable(Context context, TypedArray a, int index) {
        // Same order as for colours: the loader first for a referenced id, then the TypedArray's
        // own drawable.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);

            if (resourceId != 0) {
                Drawable value = ResourceLoader.getDrawable(context, resourceId);

                if (value != null) {
                    return value;
                }
            }
        }

        // Also used for literal colour values, which getResourceId reports as 0.
        return a.getDrawable(index);
    }

}
