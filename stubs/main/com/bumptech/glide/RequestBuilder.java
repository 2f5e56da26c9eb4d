// Stand-in for the Glide image library (its jar needs AndroidX).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Glide's RequestBuilder (see Glide). Network and file work runs on a worker
 * thread; results are delivered on the main thread.
 */
public class RequestBuilder<T> {
    private final Context context;
    private final Object model;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int placeholderId;
    private int errorId;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<T> placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public RequestBuilder<T> error(int resId) {
        errorId = resId;
        return this;
    }

    /**
     * Unlike Glide, this returns no ViewTarget and does not cancel an earlier load into the same
     * view. Each call runs its own thread, and the bitmap is decoded at full size with no cache
     * and no fitting to the view.
     */
    public void into(final ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = open()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                // shown as the error image below
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (result != null) {
                    view.setImageBitmap(result);
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            });
        }).start();
    }

    /** Downloads the model to a file in the cache folder and hands the file to the target. */
    @SuppressWarnings("unchecked")
    public <Y extends Target<T>> Y into(final Y target) {
        // Unlike Glide, which hands the placeholder and error drawables to the target, this load
        // ignores placeholderId and errorId.
        new Thread(() -> {
            try (InputStream in = open()) {
                File dir = new File(context.getCacheDir(), "image_manager_disk_cache");
                dir.mkdirs();
                final File file = new File(dir, Integer.toHexString(String.valueOf(model).hashCode()));
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                mainHandler.post(() -> target.onResourceReady((T) file, null));
            } catch (IOException | RuntimeException e) {
                // a failed load leaves the target untouched
            }
        }).start();
        return target;
    }

    private InputStream open() throws IOException {
        if (model instanceof Integer) {
            return context.getResources().openRawResource((Integer) model);
        }
        if (!(model instanceof String)) {
            throw new IOException("nothing to load: " + model);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL((String) model).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        return connection.getInputStream();
    }
}
