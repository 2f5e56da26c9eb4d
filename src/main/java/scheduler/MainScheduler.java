package scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** The Android main thread as an Rx scheduler. */
public class MainScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Scheduler mainThread() {
        return Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable r) {
                MAIN.post(r);
            }
        });
    }
}
