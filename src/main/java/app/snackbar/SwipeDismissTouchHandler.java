/*
 * Sets the fade range and swipe direction of a SwipeDismissBehavior. While a finger is down on the
 * snackbar, it stops the shared SnackbarManager's auto-dismiss countdown, and restarts it on
 * release or cancel. listener must be set before touches arrive, because the manager acts only
 * when it matches the current record.
 */
package app.snackbar;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissTouchHandler {
    /** 关联的 Snackbar 回调，由外部赋值 */
    public SnackbarManager.Callback listener;

    public SwipeDismissTouchHandler(SwipeDismissBehavior<?> behavior) {
        // The alpha distances are fractions of the view's width: fading starts at 10% of the swipe
        // and is complete at 60%.
        behavior.setStartAlphaSwipeDistance(0.1F);
        behavior.setEndAlphaSwipeDistance(0.6F);
        behavior.setSwipeDirection(0);
    }

    /** 判断目标 View 是否支持滑动删除 */
    public boolean canSwipe(View view) {
        return view instanceof SnackbarLayout;
    }

    /**
     * 处理触摸事件：
     * - 按下时暂停自动消失倒计时
     * - 抬起或取消时恢复倒计时
     */
    public void handleTouch(CoordinatorLayout parent, View view, MotionEvent event) {
        switch(event.getActionMasked()) {
            case 0:      // 按下
                int x = (int)event.getX();
                int y = (int)event.getY();
                // Only a press inside the view's bounds pauses the countdown.
                if (parent.isPointInChildBounds(view, x, y)) {
                    SnackbarManager.getInstance().pauseTimeout(listener);
                }
                break;
            case 1:      // 松手
            case 3:      // 取消
                // A restore reschedules the full duration from this moment rather than the time
                // that was left, for example 1500 ms again when the duration is -1.
                SnackbarManager.getInstance().restoreTimeout(listener);
                break;
        }
    }

}
