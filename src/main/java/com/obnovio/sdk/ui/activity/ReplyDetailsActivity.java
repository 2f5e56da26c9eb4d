/*
 * Shows one monitoring check and the doctor's reply to it. initView reads the check id and
 * waiting-title extras and binds the views. initData then issues up to three requests that all
 * answer on the shared handler, told apart by message code: 2 fills the user's age, gestation,
 * height and weight; 0 fills the check's date, question and status; and 1 fills the doctor's
 * reply. The reply request goes out only when the inOnLine config flag is true. Each reply is
 * parsed on its own, so they may arrive in any order.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.utils.WtxImageLoader;
import com.obnovio.sdk.view.RoundImageView;

import java.util.LinkedHashMap;

import base.BaseActivity;
import app.common.ConfigPrefs;
import app.common.ToastUtil;
import app.common.UserPrefs;
import app.model.DetailModel;
import app.model.ReplyData;
import app.model.UserInfoModel;
import app.monitor.DrawableIds;
import app.monitor.DrawableRes;
import app.monitor.LayoutRes;
import app.monitor.MiscIds;
import com.obnovio.sdk.net.Urls;
import app.net.HttpHelper;
import app.net.JsonHelper;
import response.ActionResponse;
import app.vitals.LoadingDialog;

/**
 * 回复详情页面
 */
public class ReplyDetailsActivity extends BaseActivity implements View.OnClickListener {
    public RoundImageView avatarView;
    public TextView doctorNameView;
    public TextView ageView;
    public TextView gestationView;
    public TextView heightView;
    public TextView weightView;
    public RoundImageView doctorAvatarView;
    public TextView dateView;
    public TextView contentView;
    public TextView replyTimeView;
    public TextView replyView;
    public TextView titleView;
    public TextView statusView;
    public RelativeLayout bottomLayout;
    public RelativeLayout ratingLayout;
    public TextView actionView;
    public View emptyView;
    /**
     * Check id from the jianceId extra; it is sent as jianceId for the detail request and as
     * adviceId for the reply request.
     */
    public String checkId;
    public String source;
    /**
     * When non-empty, this text replaces the default page title.
     */
    public String waitText;

    /** 回复相关数据 */
    public ReplyData replyData;

    @Override
    public void initData() {
        // 1. 加载用户信息、详情及回复
        loadUserInfo();
        loadDetail();
        // inOnLine defaults to false. Without the flag the reply is never requested, and the reply
        // views keep their layout state.
        boolean inOnLine = ConfigPrefs.getBoolean(appContext, "inOnLine", false);
        if (inOnLine) {
            // 只在线上情况下加载回复信息
            loadReply();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        // All three requests share this handler, so each case label must match the code passed by
        // its load method.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        // Concatenation keeps a null obj from throwing here; what parseResult
                        // makes of the text decides whether anything is shown.
                        String content = msg.obj + "";
                        try {
                            // Any exception while parsing or showing is only printed. Control
                            // still reaches the dialog check below, so the loading dialog opened
                            // by loadDetail closes even when this reply fails.
                            String data = JsonHelper.parseResult(appContext, content);
                            if (!TextUtils.isEmpty(data)) {
                                ActionResponse responseModel = JsonHelper.fromJson(data, ActionResponse.class);
                                // Success is status 1. Any other status shows the server
                                // message as a toast.
                                if (responseModel.getStatus() == 1) {
                                    // 加载详情页回复内容
                                    DetailModel detailModel = JsonHelper.fromJson(data, DetailModel.class);
                                    showReply(detailModel);
                                } else {
                                    ToastUtil.show(appContext, responseModel.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 对话框判断关闭
                        if (LoadingDialog.isDialogShowing()) {
                            LoadingDialog.dismissDialog();
                        }
                    }
                    break;
                    // Reply content is shown only when both the outer ActionResponse status and
                    // the ReplyData status are 1. In that case the empty view is hidden and the
                    // doctor's name, text, time and picture are filled in. Unlike code 0, a
                    // failing status shows no toast.
                    case 1: {
                        String content = msg.obj + "";
                        try {
                            String data = JsonHelper.parseResult(appContext, content);
                            if (!TextUtils.isEmpty(data)) {
                                ActionResponse responseModel = JsonHelper.fromJson(data, ActionResponse.class);
                                if (responseModel.getStatus() == 1) {
                                    // 加载回复数据
                                    replyData = JsonHelper.fromJson(data, ReplyData.class);
                                    if (replyData.getStatus() == 1) {
                                        ReplyData.Reply r = replyData.getData();
                                        doctorNameView.setText(r.doctorName);
                                        replyView.setText(r.reply);
                                        replyTimeView.setText(r.replyTime);
                                        emptyView.setVisibility(View.GONE);
                                        WtxImageLoader.getInstance().displayImage(appContext, r.doctorPic, doctorAvatarView, DrawableRes.avatarPlaceholder);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 2: {
                        // 加载用户信息回调
                        LoadingDialog.dismissDialog();
                        String content = msg.obj + "";
                        try {
                            String data = JsonHelper.parseResult(appContext, content);
                            if (!TextUtils.isEmpty(data)) {
                                ActionResponse responseModel = JsonHelper.fromJson(data, ActionResponse.class);
                                // Status 1 is success here as well; other statuses show the
                                // server message.
                                if (responseModel.getStatus() == 1) {
                                    // If getData returns null, reading info.age throws; the catch
                                    // below handles it and the four fields stay unset.
                                    UserInfoModel.Info info = JsonHelper.fromJson(data, UserInfoModel.class).getData();
                                    ageView.setText(info.age);
                                    gestationView.setText(info.yunzhou);
                                    heightView.setText(info.height);
                                    weightView.setText(info.weight);
                                } else {
                                    ToastUtil.show(appContext, responseModel.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void initView() {
        appContext = this;
        // checkId has to be read from the extras before initData's requests, which send it.
        checkId = getIntent().getStringExtra("jianceId");
        source = getIntent().getStringExtra("yuanIorO");
        waitText = getIntent().getStringExtra("wait");
        setContentView(LayoutRes.activityReplyDetails);

        findViewById(DrawableIds.back).setOnClickListener(this);
        TextView titleTextView = findViewById(DrawableIds.title);
        // An empty or missing wait extra gives the fixed title 已回复; otherwise the passed text is
        // used as is.
        if (TextUtils.isEmpty(waitText)) {
            titleTextView.setText("已回复");
        } else {
            titleTextView.setText(waitText);
        }
        // bindViews has to come after setContentView, because it looks views up in this layout.
        bindViews();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the back id ends the page. Other views using this listener, such as actionView,
        // fall through without effect.
        if (v.getId() == DrawableIds.back) {
            finish();
        }
    }

    /**
     * 加载回复内容
     */
    public final void loadReply() {
        // Uses sendGetEncrypted, unlike the other two requests, and sends the check id under the
        // name adviceId. Offline, it shows a fixed text rather than the networkError resource.
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("adviceId", checkId);
            HttpHelper.sendGetEncrypted(appContext, map, Urls.GET_DOCTORREPLY, handler, 1);
        } else {
            ToastUtil.show(appContext, "网络异常");
        }
    }

    /**
     * 加载监测详情
     */
    public final void loadDetail() {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            // This is the only request that opens the loading dialog. It is closed by handler case
            // 0, and also by case 2.
            LoadingDialog.showDialog(appContext, "加载中...", false, null);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("jianceId", checkId);
            HttpHelper.sendGet(appContext, map, Urls.GET_ADVICEINFODETAIL, handler, 0);
        } else {
            ToastUtil.show(this, getString(MiscIds.networkError));
        }
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // The user id is appended to the URL path and the parameter map is sent empty. An
            // empty stored id leaves the bare USER_INFO URL.
            HttpHelper.sendGet(
                    appContext,
                    map,
                    Urls.USER_INFO + UserPrefs.getUserId(this),
                    handler,
                    2
            );
        } else {
            ToastUtil.show(this, getString(MiscIds.networkError));
        }
    }

    /**
     * 绑定视图
     */
    public final void bindViews() {
        avatarView = findViewById(DrawableIds.replyAvatar);
        doctorNameView = findViewById(DrawableIds.doctorName);
        ageView = findViewById(DrawableIds.age);
        gestationView = findViewById(DrawableIds.gestation);
        heightView = findViewById(DrawableIds.height);
        weightView = findViewById(DrawableIds.weight);
        doctorAvatarView = findViewById(DrawableIds.doctorAvatar);
        dateView = findViewById(DrawableIds.date);
        contentView = findViewById(DrawableIds.content);
        replyTimeView = findViewById(DrawableIds.replyTime);
        replyView = findViewById(DrawableIds.reply);
        statusView = findViewById(DrawableIds.status);
        ratingLayout = findViewById(DrawableIds.ratingLayout);
        bottomLayout = findViewById(DrawableIds.bottomLayout);
        actionView = findViewById(DrawableIds.action);
        emptyView = findViewById(DrawableIds.emptyView);
        titleView = findViewById(DrawableIds.replyTitle);
        actionView.setOnClickListener(this);
    }

    /**
     * 展示监测详情
     */
    public final void showReply(DetailModel detailModel) {
        // A null Detail would throw here; because this runs inside case 0's try block, the
        // exception is caught and the dialog still closes.
        DetailModel.Detail d = detailModel.getData();
        dateView.setText(d.getJiancetime());
        contentView.setText(d.getQuestion());
        // Status 3 reads as 已回复; every other value, 0 included, shows 等待回复.
        statusView.setText(d.getStatus() == 3 ? "已回复" : "等待回复");
    }
}
