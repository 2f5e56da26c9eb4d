/*
 * Shows a user's monitoring-record screen. The header holds the avatar, name, due date and archive
 * number, all read from UserPrefs. Below it, two tabs swap a RecordListFragment or an
 * AskListFragment into a single container. When launched with isOut true, initData first posts the
 * passed phone number through loadRecords, and the handler's code-1002 branch stores the returned
 * user in UserPrefs and then calls updateViews. Otherwise updateViews runs at once on whatever
 * UserPrefs already holds. The monitor_warning extra decides which tab updateViews opens first,
 * and both tab clicks refuse to switch while no user id is stored.
 */
package com.obnovio.sdk.ui.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.utils.WtxImageLoader;

import java.util.LinkedHashMap;

import app.ask.AskListFragment;
import app.ask.RecordListFragment;
import app.common.TimeFormatter;
import app.common.ToastUtil;
import app.common.UserPrefs;
import app.monitor.DrawableIds;
import app.monitor.DrawableRes;
import app.monitor.LayoutRes;
import app.monitor.MiscIds;
import app.net.HttpHelper;
import app.net.JsonHelper;
import base.BaseActivity;
import model.UserModel;

/**
 * 监护记录页
 * 继承 BaseActivity，拆分 Fragment（RecordListFragment/AskListFragment）
 */
public class MonitorRecordActivity extends BaseActivity implements View.OnClickListener {

    // 头部区域
    public ImageView avatarView;
    public TextView nameView;
    public TextView dateView;
    public TextView archiveView;

    // 标签切换区域
    public LinearLayout tabOneLayout;    // 第一个标签
    public ImageView tabOneIcon;
    public TextView tabOneText;
    public View tabOneLine;

    public LinearLayout tabTwoLayout;    // 第二个标签
    public ImageView tabTwoIcon;
    public TextView tabTwoText;
    public View tabTwoLine;

    public ImageView webButton;

    /** 为 true 时默认显示第二个标签 */
    public boolean monitorWarning = false;
    /** 是否由外部传入就诊号启动 */
    public boolean isOut = false;

    /**
     * Reads the launch extras, then either fetches the user by phone number or draws the page from
     * stored prefs. The monitor_warning int extra counts only when it equals 1, so a missing extra
     * or any other number leaves the first tab as the default.
     */
    @Override
    public void initData() {
        // 获取传递的数据
        monitorWarning = getIntent().getIntExtra("monitor_warning", 0) == 1;

        isOut = getIntent().getBooleanExtra("isOut", false);
        if (isOut) {
            Log.e("TAG", "initData: 1");
            // The phone number is sent as the jiuzhenNum parameter. The header and tabs stay
            // unfilled until the 1002 reply arrives, and updateViews runs only if that reply
            // carries user data.
            loadRecords(getIntent().getStringExtra("phoneNum"), 1002);
        } else {
            Log.e("TAG", "initData: 2");
            // 如果不是跳转进来的, 更新视图
            updateViews();
        }
    }

    @Override
    public void initHandler() {
        // loadRecords passes this field to HttpHelper as the reply target at call time, so it has
        // to be assigned before initData sends the request.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1002) {
                    // Concatenating with an empty string turns a null obj into the text "null"
                    // instead of throwing.
                    String content = msg.obj + "";
                    // When parseResult yields null or empty text, the reply is ignored and the
                    // page is left as it was.
                    String data = JsonHelper.parseResult(MonitorRecordActivity.this, content);
                    if (!TextUtils.isEmpty(data)) {
                        UserModel responseModel = JsonHelper.fromJson(data, UserModel.class);
                        // Code 0 means success, but a success whose data is null changes nothing.
                        // Any other code clears the stored user id and shows the server message as
                        // a toast; with the id cleared, both tab clicks in onClick then stop at
                        // their check.
                        if (responseModel.getCode() == 0) {
                            if (responseModel.getData() != null) {
                                UserPrefs.setUserId(getApplicationContext(), responseModel.getData().getUserId() + "");
                                UserPrefs.setPhoneNumber(getApplicationContext(), responseModel.getData().getPhone());
                                UserPrefs.setYuchanqi(getApplicationContext(), responseModel.getData().getYuchanqi());
                                UserPrefs.setImgUrl(getApplicationContext(), responseModel.getData().getImgUrl());
                                UserPrefs.setUserName(getApplicationContext(), responseModel.getData().getUserName());
                                // The whole user object is stored as well, and updateViews reads
                                // it for the archive number. Writing all these prefs before
                                // updateViews is what lets the header show the new user.
                                UserPrefs.setCurrentUser(appContext, responseModel.getData());
                                // 刷新页面
                                updateViews();
                            }
                        } else {
                            UserPrefs.setUserId(getApplicationContext(), "");
                            ToastUtil.show(MonitorRecordActivity.this, responseModel.getMessage());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void initView() {
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(LayoutRes.activityMonitorRecord);
        // appContext is this activity, used by the click branches, updateViews and the UserPrefs
        // calls.
        appContext = this;

        // 返回按钮
        findViewById(DrawableIds.back).setOnClickListener(this);
        ((TextView) findViewById(DrawableIds.title)).setText("我的记录");

        // 用户信息区
        avatarView = findViewById(DrawableIds.avatar);
        nameView = findViewById(DrawableIds.userName);
        dateView = findViewById(DrawableIds.dueDate);
        archiveView = findViewById(DrawableIds.archiveInfo);

        // 标签切换
        tabOneLayout = findViewById(DrawableIds.recordTab);
        tabOneIcon = findViewById(DrawableIds.recordTabIcon);
        tabOneText = findViewById(DrawableIds.recordTabText);

        tabTwoLayout = findViewById(DrawableIds.askTab);
        tabTwoIcon = findViewById(DrawableIds.askTabIcon);
        tabTwoText = findViewById(DrawableIds.askTabText);
        webButton = findViewById(DrawableIds.termHelp);
        // All three clickable areas share this activity as their listener, and onClick tells them
        // apart by view id.
        tabOneLayout.setOnClickListener(this);
        tabTwoLayout.setOnClickListener(this);
        webButton.setOnClickListener(this);

        tabOneLine = findViewById(DrawableIds.recordTabLine);
        tabTwoLine = findViewById(DrawableIds.askTabLine);
    }

    /**
     * Posts the visit number together with a fixed appCode to the bind-mobile URL. The reply comes
     * back on handler with what set to callBackCode, which must be 1002 for initHandler to act on
     * it. Without a network, only a toast is shown and no request is made.
     */
    public final void loadRecords(String jiuzhenNum, int callBackCode) {
        if (HttpHelper.isNetworkAvailable(this)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("appCode", "YOUR_APP_CODE");
            map.put("jiuzhenNum", jiuzhenNum);

            HttpHelper.sendPost(this, map, Urls.BIND_MOBILE, handler, callBackCode);
        } else {
            ToastUtil.show(this, getString(MiscIds.networkError));
        }
    }

    /**
     * The branches are separate ifs rather than else-ifs, but a view has only one id, so at most
     * one of them runs per click.
     */
    @Override
    public void onClick(View view) {
        // 返回
        if (view.getId() == DrawableIds.back) {
            finish();
        }
        // 第一个标签
        if (view.getId() == DrawableIds.recordTab) {
            // Both fragments are built with the stored user id, so switching tabs needs one. An
            // empty id, as left after a failed 1002 reply, stops here with a toast.
            if (TextUtils.isEmpty(UserPrefs.getUserId(appContext))) {
                ToastUtil.show(appContext, "用户信息不存在");
                return;
            }
            tabOneIcon.setImageResource(DrawableRes.iconSelected);
            tabTwoIcon.setImageResource(DrawableRes.iconPlain);
            tabOneText.setSelected(true);
            tabTwoText.setSelected(false);
            tabOneLine.setVisibility(View.VISIBLE);
            tabTwoLine.setVisibility(View.INVISIBLE);
            // Every click builds a new fragment and replaces the container, so tapping the tab
            // that is already selected reloads its list.
            showFragment(new RecordListFragment(UserPrefs.getUserId(appContext)));
        }
        // 第二个标签
        if (view.getId() == DrawableIds.askTab) {
            if (TextUtils.isEmpty(UserPrefs.getUserId(appContext))) {
                ToastUtil.show(appContext, "用户信息不存在");
                return;
            }
            tabOneIcon.setImageResource(DrawableRes.iconAlt);
            tabTwoIcon.setImageResource(DrawableRes.iconAltSelected);
            tabOneText.setSelected(false);
            tabTwoText.setSelected(true);
            tabOneLine.setVisibility(View.INVISIBLE);
            tabTwoLine.setVisibility(View.VISIBLE);
            showFragment(new AskListFragment(UserPrefs.getUserId(appContext)));
        }
        // 打开术语解答网页
        if (view.getId() == DrawableIds.termHelp) {
            // Opens the term-explanation web page in ADActivity, passing 0 for both the share and
            // collect flags.
            Intent intent = new Intent();
            intent.setClass(appContext, ADActivity.class);
            intent.putExtra("web_view_url",
                    "https://course.example/upload/staticPage/2019/10/21/3387.html?biaoti=医生回复中的专业术语解答");
            intent.putExtra("web_show_share", 0);
            intent.putExtra("web_show_collect", 0);
            startActivity(intent);
        }
    }

    /**
     * 更新页面视图（头像、昵称、预产期、建档号及 Fragment 切换）
     */
    public final void updateViews() {
        // No user-id check is made here, so the chosen fragment is built with whatever id
        // UserPrefs holds, an empty one included.
        if (monitorWarning) {
            // 监护警告：显示 AskListFragment，并切换 TAB 样式
            showFragment(new AskListFragment(UserPrefs.getUserId(appContext)));
            tabTwoIcon.setImageResource(DrawableRes.iconAltSelected);
            tabOneIcon.setImageResource(DrawableRes.iconAlt);
            tabTwoText.setSelected(true);
            tabOneText.setSelected(false);
            tabTwoLine.setVisibility(View.VISIBLE);
            tabOneLine.setVisibility(View.INVISIBLE);
        } else {
            // 普通模式：显示第一个标签的 Fragment
            showFragment(new RecordListFragment(UserPrefs.getUserId(appContext)));
            tabOneIcon.setImageResource(DrawableRes.iconSelected);
            tabTwoIcon.setImageResource(DrawableRes.iconPlain);
            tabOneText.setSelected(true);
            tabTwoText.setSelected(false);
            tabOneLine.setVisibility(View.VISIBLE);
            tabTwoLine.setVisibility(View.INVISIBLE);
        }
        // 加载头像、姓名、日期等 UI 数据
        WtxImageLoader.getInstance().displayImage(appContext, UserPrefs.getPrefs(appContext).getString("imgUrl", ""), avatarView, DrawableRes.avatarPlaceholder);
        nameView.setText(UserPrefs.getUserName(appContext));
        // The stored due date is parsed with the pattern yyyy年MM月dd日, so it must follow that
        // layout before TimeFormatter.format rewrites it. When no due date is stored, the date
        // view keeps its layout text.
        String yuchanqi = UserPrefs.getYuchanqi(appContext);
        if (!TextUtils.isEmpty(yuchanqi)) {
            dateView.setText(TimeFormatter.format(TimeFormatter.parse(yuchanqi, "yyyy年MM月dd日")));
        }
        // The archive line is set only when a stored user object exists. Without one, for example
        // before any 1002 reply has been saved, the view keeps its layout text.
        if (UserPrefs.getCurrentUser(appContext) != null) {
            archiveView.setText("建档：" + UserPrefs.getCurrentUser(appContext).getArchiveNo());
        }
    }

    /**
     * Entry point for callers. An empty or null phone number only shows a toast and starts
     * nothing. The isOut flag decides in initData whether that number is used to fetch the user or
     * ignored.
     */
    public static void start(Context context, String phoneNum, boolean isOut) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(context, "请传入正确信息");
            return;
        }
        Intent intent = new Intent(context, MonitorRecordActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("isOut", isOut);
        context.startActivity(intent);
    }

    /**
     * 显示新的 Fragment
     */
    public final void showFragment(android.app.Fragment fragment) {
        // Uses the platform android.app fragment manager, so the fragments passed in must be
        // android.app.Fragment subclasses.
        android.app.FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment sits in the container before adding this one, so only
        // one fragment from this method is attached at a time.
        transaction.replace(DrawableIds.fragmentContainer, fragment, "");
        // Applied asynchronously; a reply that arrives after the activity saved its state (the
        // user left) is still shown when the user comes back.
        transaction.commitAllowingStateLoss();
    }
}
