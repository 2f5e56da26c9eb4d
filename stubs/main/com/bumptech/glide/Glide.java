// Stand-in for the Glide image library (its jar needs AndroidX).
package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for the Glide image library (its jar needs AndroidX): only the calls the screens make.
 * Loads for real: resource ids and http(s) URLs into an ImageView, or downloaded to a file.
 */
public class Glide {
    /**
     * Unlike Glide, this makes a new manager on every call, tied to no lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
