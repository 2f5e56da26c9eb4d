/*
 * Shared Glide wrapper that loads a URL or a drawable resource into an ImageView. defResId is
 * shown while loading and when loading fails. getInstance returns one lazily created instance held
 * by InstanceHolder.
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class WtxImageLoader {
    public WtxImageLoader() {
    }

    public static WtxImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, i.e. on the first getInstance call, under
         * the JVM's class-initialisation locking.
         */
        public static final WtxImageLoader instance = new WtxImageLoader();
    }

    public void displayImage(Context context, String url, ImageView imageView, int defResId) {
        try {
            Glide.with(context)
                    .load(url)
                    .error(defResId)
                    .placeholder(defResId)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayImage(Context context, int resourceId, ImageView imageView, int defResId) {
        try {
            Glide.with(context)
                    .load(resourceId)
                    .error(defResId)
                    .placeholder(defResId)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
