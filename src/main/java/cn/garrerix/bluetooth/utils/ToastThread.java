package cn.garrerix.bluetooth.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastThread extends Thread {

    public final Context context;

    public final CharSequence text;

    public ToastThread(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run() {
        // Toast needs a Looper on its thread. The looper quits once the short toast (2 s) has
        // been hidden, so loop() returns and the thread ends.
        Looper.prepare();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
        Looper.loop();
    }
}
