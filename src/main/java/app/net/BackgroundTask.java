/*
 * Runs work on a new thread and then calls onPostExecute back on the thread that built the task.
 * onPreExecute runs inline in execute, doInBackground runs on the worker, and an empty message to
 * the handler then triggers onPostExecute.
 */
package app.net;

import android.os.Handler;
import android.os.Message;

public abstract class BackgroundTask {
    /**
     * 消息处理类
     */
    public Handler handler;

    public BackgroundTask() {
        // new Handler() binds to the constructing thread's Looper, so a task must be built on a
        // thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPostExecute();
            }
        };
    }

    /**
     * 后台任务开始执行前做的操作
     */
    public abstract void onPreExecute();

    /**
     * 执行后台任务
     */
    public abstract void doInBackground();

    /**
     * 后台任务执行完毕后做的操作
     */
    public abstract void onPostExecute();

    /**
     * 执行
     */
    public void execute() {
        onPreExecute();

        Thread thread = new Thread() {

            @Override
            public void run() {
                doInBackground();
                // Sent only after doInBackground returns normally; if it throws, onPostExecute is
                // never called.
                handler.sendEmptyMessage(0);
            }
        };

        thread.start();
    }


}
