/*
 * Shows a monitoring-curve warning for the time passed in the launch intent. As soon as the screen
 * opens, it tells the server that the advice with the given adviceId has been read. All setup
 * happens in onCreate, and the three BaseActivity hooks are left empty.
 */
package com.obnovio.sdk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;

import base.BaseActivity;
import app.common.ToastUtil;
import app.monitor.DrawableIds;
import app.monitor.LayoutRes;
import app.monitor.MiscIds;
import com.obnovio.sdk.net.Urls;
import app.net.HttpHelper;

public class MorWarnActivity extends BaseActivity {
    public Context context;
    public TextView tv_mw;
    public int adviceId;
    public Handler mHandler;

    @Override
    public void initHandler() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    /**
     * 将异常消息标记为已读
     */
    public final void markAdviceRead() {
        // Relies on onCreate having set context and mHandler first. The GET goes to the
        // advice-read URL with adviceId as its only parameter, and the reply comes back on code
        // 1001.
        if (HttpHelper.isNetworkAvailable(context)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("adviceId", "" + adviceId);
            HttpHelper.sendGet(context, params, Urls.URL_NEW + "/adviceWarningIsRead/", mHandler, 1001);
        } else {
            ToastUtil.show(appContext, getString(MiscIds.networkError));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMorWarn);
        context = MorWarnActivity.this;
        tv_mw = (TextView) this.findViewById(DrawableIds.warningText);
        String time = getIntent().getStringExtra("time");
        // A missing adviceId extra gives 0, and that value is still sent to the server.
        adviceId = getIntent().getIntExtra("adviceId", 0);
        tv_mw.setText(time + "  监护曲线显示异常，请重点关注胎动情况，胎动异常建议立即就医");

        findViewById(DrawableIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning true marks each reply as handled; its content is never read.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 请求结果不做处理
                return true;
            }
        });
        // Called only after context and mHandler are assigned, since markAdviceRead uses both.
        markAdviceRead();
    }
}
