/*
 * Builds the small floating monitor window from a layout and keeps its root, text, button and
 * image in static fields, so static calls such as changeIcon reach the most recently built
 * instance. The constructor wires the button. While NSTService reports monitoring, a tap opens
 * MonitorActivity. Otherwise, when the stored "monitor_finish" flag is 1 and no finish dialog is
 * showing, a tap opens MonitorFinishActivity and asks MonitorManager to remove the window.
 * setFhrValue colours and shows heart-rate readings that callers push in.
 */
package com.obnovio.sdk.utils.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.ui.activity.MonitorActivity;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;

import app.common.AppLog;
import app.common.ConfigPrefs;
import monitor.MonitorManager;

public class FloatWindowMonitorView extends FrameLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    public Context mcontext;

    /**
     * These are static, so each new instance overwrites them; changeIcon and setFhrValue always
     * act on the views of the last window built.
     */
    public static ImageView img;
    public static RelativeLayout view;
    public static TextView value;
    public static Button button;





    public WindowManager windowManager;

    /**
     * 小悬浮窗View的实例
     */
    public FloatWindowMonitorView(final Context context) {
        super(context);
        this.mcontext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(mcontext).inflate(R.layout.monitor_window_small, this);
        view = (RelativeLayout) findViewById(R.id.window_layout);
        value = view.findViewById(R.id.percent);
        button = view.findViewById(R.id.btn_taixin);
        img = view.findViewById(R.id.monitor_circle);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logError("点击事件=flag=" + ConfigPrefs.getInt(mcontext, "monitor_finish", -1));
                if (NSTService.isMonitoring) {//测量中
                    Intent intent = new Intent(mcontext, MonitorActivity.class);
                    // NEW_TASK is needed because startActivity is called on a Context that is not
                    // necessarily an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(intent);
                } else {
                    if (ConfigPrefs.getInt(mcontext, "monitor_finish", -1) == 1) {//测量完成
                        // If the finish dialog is already up, the tap does nothing and the window
                        // stays.
                        if (MonitorManager.getInstance().isMonitorFinishDialogShow()) {
                            return;
                        }
                        Intent intent = new Intent(mcontext, MonitorFinishActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(intent);
                        // The window is removed only on this path, after the finish screen has
                        // been started; any other flag value leaves the tap with no effect.
                        MonitorManager.removeMonitorWindow(mcontext);

                    }

                }
            }
        });

        viewHeight = view.getLayoutParams().height;
        viewWidth = view.getLayoutParams().width;

    }

    /**
     * Resets the window to its idle look: clears the button background and the text, and shows the
     * normal image. Only img is checked for null; view, button and value are assumed to have been
     * set by the same constructor.
     */
    public static void changeIcon() {
        if (img != null) {
            AppLog.logError("img非空");
            view.setVisibility(View.VISIBLE);
            button.setBackground(null);
            value.setText("");
            img.setImageResource(R.mipmap.monitor_normal);
        } else {
            AppLog.logError("img为空");
        }
    }


    /**
     * 更新小悬浮窗的胎心值。
     */
    public void setFhrValue(String fhr) {
        if (value != null && !TextUtils.isEmpty(fhr)) {
            // Readings from 110 to 160 inclusive are green and anything else is red: "150" is
            // green, "100" and "170" are red. fhr must parse as an integer, or Integer.valueOf
            // throws NumberFormatException.
            if (Integer.valueOf(fhr) >= 110 && Integer.valueOf(fhr) <= 160) {
                value.setTextColor(mcontext.getResources().getColor(R.color.monitor_green));
            } else {

                value.setTextColor(mcontext.getResources().getColor(R.color.red0));
            }
            value.setText(fhr);
        }

    }


}
