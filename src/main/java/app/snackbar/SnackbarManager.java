package app.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    public static SnackbarManager instance;

    /** 当前展示的 Snackbar 记录 */
    public SnackbarRecord current;

    /** 下一条待展示的 Snackbar 记录 */
    public SnackbarRecord next;

    public final Object lock = new Object();

    /** 处理超时的 Handler */
    public final Handler handler = new Handler(
            Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Only what 0 is a timeout. Returning false lets the Handler process any other
                    // message itself.
                    if (msg.what != 0) {
                        return false;
                    }

                    SnackbarManager.this.handleTimeout((SnackbarRecord) msg.obj);
                    return true;
                }
            }
    );

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    /**
     * 内部方法：执行一次 Snackbar 消失动作
     *
     * @param record Snackbar 记录
     * @param event 消失原因
     * @return true 表示成功回调，false 表示回调对象已被回收
     */
    public final boolean dispatchDismiss(SnackbarRecord record, int event) {
        // If the callback was collected, nothing is removed from the queue and false is returned.
        Callback callback = record.callbackRef.get();

        if (callback != null) {
            // 移除该项相关的延迟消息
            this.handler.removeCallbacksAndMessages(record);

            callback.onDismissed(event);
            return true;
        }

        return false;
    }

    /**
     * 处理超时事件：
     * 如果当前或下一条 Snackbar 与该记录匹配，则执行消失逻辑
     *
     * @param record 超时的 Snackbar 记录
     */
    public void handleTimeout(SnackbarRecord record) {
        synchronized (this.lock) {
            // A timeout for a record that is neither current nor next is stale and is ignored.
            // Neither field is cleared here.
            if (this.current != record && this.next != record) {
                return;
            }

            this.dispatchDismiss(record, 2);
        }
    }

    public final boolean isCurrent(Callback callback) {
        SnackbarRecord record = this.current;
        return record != null && record.matchesCallback(callback);
    }

    /**
     * 暂停当前 Snackbar 的超时计时
     *
     * @param callback 当前 Snackbar 对应的回调
     */
    public void pauseTimeout(Callback callback) {
        synchronized (this.lock) {
            // 仅对当前显示的 Snackbar 生效
            if (this.isCurrent(callback) && !this.current.paused) {
                this.current.paused = true;

                // 移除超时消息，暂停计时
                this.handler.removeCallbacksAndMessages(this.current);
            }
        }
    }

    /**
     * 恢复当前 Snackbar 的超时计时
     *
     * @param callback 当前 Snackbar 对应的回调
     */
    public void restoreTimeout(Callback callback) {
        synchronized (this.lock) {
            // 仅对已暂停的当前 Snackbar 生效
            if (this.isCurrent(callback) && this.current.paused) {
                this.current.paused = false;

                // 重新调度超时事件
                this.scheduleTimeout(this.current);
            }
        }
    }

    /**
     * 基于 SnackbarRecord 的内部调度方法
     *
     * 所有调度逻辑都在 SnackbarManager 内部完成：
     * - 时长为 -2 时不安排超时
     * - 时长为 -1 时使用 1500 毫秒，其他非正值使用 2750 毫秒，正值按原值使用
     * - 移除旧的超时消息并发送新的
     *
     * @param record 当前 Snackbar 记录
     */
    public final void scheduleTimeout(SnackbarRecord record) {
        int duration = record.duration;
        if (duration == -2) {
            return;
        }

        int timeout;
        if (duration > 0) {
            timeout = duration;
        } else if (duration == -1) {
            timeout = 1500;
        } else {
            timeout = 2750;
        }

        // The record is both the message obj and the token, so only its own pending timeout is
        // dropped. At most one timeout stays queued per record.
        this.handler.removeCallbacksAndMessages(record);
        this.handler.sendMessageDelayed(
                Message.obtain(this.handler, 0, record),
                timeout
        );
    }

    /**
     * Snackbar 记录结构，用于管理回调与配置
     */
    public static class SnackbarRecord {
        /** 弱引用外部回调 */
        public WeakReference<Callback> callbackRef;

        /** 展示时长 */
        public int duration;

        /** 标记当前是否处于暂停状态 */
        public boolean paused;

        /**
         * 判断传入的回调是否与本记录绑定
         * @param callback 待比较的回调
         */
        public boolean matchesCallback(Callback callback) {
            // This is an identity comparison. Null never matches, and neither does anything once
            // the callback has been collected.
            return callback != null && this.callbackRef.get() == callback;
        }
    }

    /**
     * 回调接口，目前仅有消失回调
     */
    public interface Callback {
        /** 消失回调，参数为消失原因 */
        void onDismissed(int event);
    }
}
