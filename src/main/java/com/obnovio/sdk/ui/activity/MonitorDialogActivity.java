/*
 * Pops up a dialog-styled screen when fetal monitoring stops and offers to close or to upload the
 * record. The message depends on NSTService.isMonitoring and the stored "monitor_finish" value:
 * while monitoring with value 0 it reports an interruption with a single close button, and in
 * every other case it reports the end with "later" and "go upload". Closing stops and releases the
 * monitor and, unless the value is 1, stops the service, posts MonitorFinishEvent(1) and resets
 * the value to -1. Everything is set up in onCreate, and the BaseActivity hooks stay empty.
 */
package com.obnovio.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovio.sdk.service.NSTService;

import base.BaseActivity;
import model.MonitorFinishEvent;
import monitor.MonitorManager;
import com.obnovio.sdk.R;
import org.greenrobot.eventbus.EventBus;
import app.common.AppLog;
import app.common.ConfigPrefs;
import app.common.ListUtils;

/**
 * 弹出监护记录
 */
public class MonitorDialogActivity extends BaseActivity {

    public TextView title_text;
    public TextView close_text;
    public TextView send_text;
    public String text = null;
    public LinearLayout ll_linearlayout;
    public View view_line;

    public void dismissDialog() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_monitor_dialog);
        title_text = (TextView) findViewById(R.id.title_text);
        close_text = (TextView) findViewById(R.id.close_text);
        send_text = (TextView) findViewById(R.id.send_text);
        ll_linearlayout = (LinearLayout) findViewById(R.id.ll_linearlayout);
        view_line = findViewById(R.id.view_line);
        try {
            if (NSTService.isMonitoring) {
                if (ConfigPrefs.getInt(this, "monitor_finish", -1) == 0) {
                    text = "\n监护提醒\n\n胎心监护中断，数据已保存至监护记录中";
                    close_text.setText("关闭");
                    send_text.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                } else {
                    text = "\n监护提醒\n\n胎心监护已结束，请及时关注胎心变化，前去上传。";
                    close_text.setText("稍后");
                    send_text.setText("去上传");
                }
            } else {
                text = "\n监护提醒\n\n胎心监护已结束，请及时关注胎心变化，前去上传。";
                close_text.setText("稍后");
                send_text.setText("去上传");
            }

            SpannableString ss = new SpannableString(text);
            // The first five characters, the newline and the four-character heading, are made bold
            // and 14 dp.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(ListUtils.dpToPx(this, 14.0f)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title_text.setText(ss);
            setFinishOnTouchOutside(true);
        } catch (Exception e) {
            AppLog.logError("exception=" + e.getMessage());
        }
        close_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorManager.stopTimer();
                MonitorManager.release();
                finish();
                // The value 1 skips stopping the service, the event and the reset; otherwise the
                // reset to -1 leaves no finished state for later readers.
                if (ConfigPrefs.getInt(MonitorDialogActivity.this, "monitor_finish", -1) != 1) {
                    MonitorManager.stopNstService(getApplicationContext());
                    EventBus.getDefault().post(new MonitorFinishEvent(1));
                    ConfigPrefs.putInt(MonitorDialogActivity.this, "monitor_finish", -1);
                }
                // Run after finish to replace the closing transition with the dialog exit
                // animation.
                MonitorDialogActivity.this.overridePendingTransition(0, R.anim.dialog_exit);
            }
        });
        send_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The upload is handled in MonitorFinishActivity, and this popup closes behind it.
                startActivity(new Intent(MonitorDialogActivity.this, MonitorFinishActivity.class));
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initHandler() {

    }

}
