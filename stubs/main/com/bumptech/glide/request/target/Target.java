// Stand-in for Glide's Target (see com.bumptech.glide.Glide).
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide's Target also has onLoadStarted, onLoadFailed, getSize and request methods; this one has
 * only these two.
 */
public interface Target<R> {
    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);
}
