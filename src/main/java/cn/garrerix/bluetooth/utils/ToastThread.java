package cn.garrerix.bluetooth.utils;

import android.content.Context;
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
        // Toast needs a Looper on its thread. loop() never returns, so this thread stays alive
        // afterwards.
        Looper.prepare();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
