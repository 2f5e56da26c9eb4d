// Stand-in for Glide's RequestManager (see Glide).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** model: a resource id (Integer) or a URL (String), shown in an ImageView. */
    public RequestBuilder<Drawable> load(Object model) {
        // Unlike Glide, only Integer and String models load here; Uri, File and other models fail.
        return new RequestBuilder<>(context, model);
    }

    /** model: a resource id (Integer) or a URL (String), copied to a file in the cache folder. */
    public RequestBuilder<File> download(Object model) {
        return new RequestBuilder<>(context, model);
    }
}
