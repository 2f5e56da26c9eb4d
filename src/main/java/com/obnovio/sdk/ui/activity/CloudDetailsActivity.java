package com.obnovio.sdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.ui.AskDoctorActivity;
import com.obnovio.sdk.view.CurveHorizontalScrollView;
import com.obnovio.sdk.view.CurveMonitorPlayView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import base.BaseActivity;
import data.MonitorUploader;
import dialogs.ImagePromptDialog;
import dialogs.MessageDialog;
import media.MediaPlayerWrapper;
import model.AdviceResult;
import model.CodeMessageResponse;
import model.ErrorResponse;
import model.MonitorFinishEvent;
import model.TipResponse;
import app.net.ApiUrls;
import app.net.HttpHelper;
import app.net.JsonHelper;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;
import response.ActionResponse;
import app.common.ConfigPrefs;
import app.common.CountDownTimer2;
import app.common.ParamUtil;
import app.common.ToastUtil;
import app.vitals.LoadingDialog;

/**
 * 云端记录详情界面
 */
public class CloudDetailsActivity extends BaseActivity
        implements View.OnClickListener, CurveHorizontalScrollView.CurveOnScrollViewListener {
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public CurveHorizontalScrollView scroll1;
    public CurveMonitorPlayView curve1;
    public CurveHorizontalScrollView scroll2;
    public CurveMonitorPlayView curve2;
    public TextView tv_hb;
    public TextView tv_fm;
    public ImageView image_yuchan;
    public TextView tv_shijian;
    public RelativeLayout bottomLayout;
    public ErrorResponse detailData;
    public TextView tv_zhuangtai;
    public TextView text_button;
    public ImageView icon_button;
    public ImageView pause_icon;
    public MonitorUploader dataHelper;
    public MediaPlayerWrapper timer;
    public int safeMax = 160, safeMin = 110;// 安全范围最大值
    public CountDownTimer2 player;
    public int screenWidth;
    public boolean playing;
    public LinearLayout left;
    public FrameLayout.LayoutParams lp;
    public LinearLayout right;
    public FrameLayout.LayoutParams lpRight;
    public ImageView play_icon;
    public long pausedTime;
    public Context context;
    public String type;
    public int fromSource;
    public RelativeLayout rlyReplyLayout;
    public int replyState;
    public ImageView imgCloseIcon;
    public ImageView upload_icon;
    public LinearLayout helpLayout;

    public List<Integer> indexValueList = new ArrayList<Integer>();
    public List<Integer> fetalHeartValue = new ArrayList<Integer>();
    public List<Integer> pregnantModelValue = new ArrayList<Integer>();
    /**
     * Static, so it is shared by every instance; the last intent read in initView sets it for all
     * of them.
     */
    public static int minute = 20;
    public String jianceId, startTime, soundpath;
    public String url = "http://share.example/taiyin/new.html?id=3605838";
    public MonitorUploader cacheHelper;
    public int model = 0;

    public TextView handle_text;
    public ImageView stop_icon;
    public boolean ok = false;

    public static void requestStoragePermission(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = a0.a_2.a(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                y.b_2.s(activity, PERMISSIONS_STORAGE, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void initChartTop() {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams linearParams = scroll1.getLayoutParams();
        linearParams.width = screenWidth;
        scroll1.setLayoutParams(linearParams);
        // The x axis spans minute * 60 units. With the default of 20 minutes that is 0–1200.
        // minute must already be read from the intent, and scroll1/curve1 must already be bound in
        // initView.
        curve1.setxMax(minute * 60);
        curve1.setxMin(0);
        // The heart-rate chart draws 40–220. The limits (60–210) and the safe band (110–160, from
        // safeMax/safeMin) sit inside that range.
        curve1.setyMax(220);// 最大刻度
        curve1.setyMin(40);// 最小刻度
        curve1.setLimitMin(60);
        curve1.setLimitMax(210);
        curve1.setSafeMax(safeMax);
        curve1.setSafeMin(safeMin);
    }

    public final void initChartBottom() {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams linearParams = scroll2.getLayoutParams();
        linearParams.width = screenWidth;
        scroll2.setLayoutParams(linearParams);
        // Uses the same time axis as the top chart, so both scroll views have the same content
        // width and the mirrored offsets in onScrolled line up.
        curve2.setxMax(minute * 60);
        curve2.setxMin(0);
        // The lower chart uses its own 0–110 scale with limits 0–100, unlike the heart-rate chart.
        curve2.setyMax(110);
        curve2.setyMin(0);
        curve2.setLimitMin(0);
        curve2.setLimitMax(100);
        curve2.setSafeMax(safeMax);
        curve2.setSafeMin(safeMin);
        curve2.setDefaltNonormalColor(getResources().getColor(Colors.colorNonNormal));
        curve2.setHuaxianJianDuan(100);
        curve2.setIsdrawRedPoints(false);

    }

    @Override
    public void onScrolled(CurveHorizontalScrollView scrollView, int x, int y, int oldx,
                           int oldy) {
        // Each chart copies the other's scroll offset, so both curves always show the same time
        // window. Both views need this listener, set in setupScrollListeners.
        if (scrollView == scroll1) {
            scroll2.scrollTo(x, y);
        } else if (scrollView == scroll2) {
            scroll1.scrollTo(x, y);
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // Dispatch on msg.what. 0 is the record load from loadCloudRecord and 1 is the sound
        // upload from uploadSoundFile; 2, 11 and 1002 come from other requests. Every case
        // swallows its own exceptions, so a bad reply never reaches the caller.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ActionResponse responseBase = null;
                switch (msg.what) {
                    case 0:
                        try {
                            // Concatenating with "" turns a null obj into the text "null" instead
                            // of throwing; parseResult then decides whether anything usable is
                            // left.
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                responseBase = JsonHelper.fromJson(resultJson, ActionResponse.class);
                                if (responseBase.getCode() == 1) {
                                    detailData = JsonHelper.fromJson(resultJson, ErrorResponse.class);
                                    detailData.getData();
                                    // 此处总会抛出 NullPointerException，由下方 catch 处理
                                    throw null;
                                } else {
                                    ToastUtil.show(context, responseBase.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case 1:
                        try {
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                responseBase = JsonHelper.fromJson(resultJson, ActionResponse.class);
                                if (responseBase.getCode() == 1) {
                                    ToastUtil.show(context, "胎音文件上传成功");
                                    type = "taiyin";
                                    // Records the upload as done for this jianceId and hides the
                                    // upload bar so it cannot be sent twice from this screen.
                                    cacheHelper.saveUploadState(jianceId, "1");
                                    bottomLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the upload progress dialog closes on success, on a
                        // non-1 code and on a parse exception alike.
                        LoadingDialog.dismissDialog();
                        break;
                    case 2:
                        try {
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                AdviceResult adviceResult = JsonHelper.fromJson(resultJson, AdviceResult.class);
                                if (adviceResult.getCode() == 1) {
                                    // A successful advice request moves the screen to the waiting
                                    // state (2); updateActionView then swaps the icon and label.
                                    replyState = 2;
                                    updateActionView();
                                    ToastUtil.showShort(context, adviceResult.getMessage());
                                } else {
                                    ToastUtil.showShort(context, adviceResult.getErrorMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 11:
                        try {
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                TipResponse tipResponse = JsonHelper.fromJson(resultJson, TipResponse.class);
                                if (tipResponse.getCode() == 1) {
                                    openAskDoctor();
                                } else {
                                    showWarningDialog(tipResponse.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1002:
                        // Closed before parsing, so the loading dialog goes away even if the reply
                        // is empty or malformed.
                        LoadingDialog.dismissDialog();
                        try {
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                CodeMessageResponse codeMessageResponse = JsonHelper
                                        .fromJson(resultJson, CodeMessageResponse.class);
                                if (codeMessageResponse.getCode() == 1) {
                                    Log.e("TAG", "handleMessage:0 " + resultJson);
                                    codeMessageResponse.handleAction();
                                    // 此处总会抛出 NullPointerException，由下方 catch 处理
                                    throw null;
                                } else {
                                    if (TextUtils.isEmpty(codeMessageResponse.getMessage())) {
                                        ToastUtil.showShort(context, "网络异常，请重试。");
                                    } else {
                                        ToastUtil
                                                .showShort(context, codeMessageResponse.getMessage());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };
    }

    public final void init() {
        // The casts require left and right to be direct children of a FrameLayout; otherwise they
        // throw ClassCastException. Their left margins follow each curve's left padding, so the
        // overlays start where the plotted area starts.
        lp = (FrameLayout.LayoutParams) left.getLayoutParams();
        lpRight = (FrameLayout.LayoutParams) right.getLayoutParams();
        lp.setMargins(curve1.getPaddingLeft(), 0, 0, 0);
        lpRight.setMargins(curve2.getPaddingLeft(), 0, 0, 0);
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // Order matters: the listeners and chart setup read views bound in initView, and init()
        // needs the curves' padding.
        setupScrollListeners();

        initChartTop();
        initChartBottom();
        init();
        cacheHelper = new MonitorUploader(context);
    }

    public final void setupScrollListeners() {
        scroll1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scroll2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scroll1.setOnScrollViewListener(this);
        scroll2.setOnScrollViewListener(this);
    }

    public final void updateActionView() {
        // 1 = can ask (the reply banner is shown), 2 = waiting for a reply, 3 = replied. Any other
        // value, including the initial 0, leaves the button untouched.
        if (replyState == 1) {
            rlyReplyLayout.setVisibility(View.VISIBLE);
            icon_button.setImageResource(Drawables.icon_ask);
            text_button.setText("问医生");
        } else if (replyState == 2) {
            icon_button.setImageResource(Drawables.icon_waiting);
            text_button.setText("等待回复");
            rlyReplyLayout.setVisibility(View.GONE);
        } else if (replyState == 3) {
            icon_button.setImageResource(Drawables.icon_replied);
            text_button.setText("已回复");
            rlyReplyLayout.setVisibility(View.GONE);
        }
    }

    public final void showWarningDialog(String msg) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        MessageDialog dialog = builder.create();
        dialog.show();
        builder.hideHeaderAndFooter();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        setContentView(Layouts.layout_cloud_details);
        // Any failure while checking or requesting the permission is only printed, so the screen
        // still opens without storage access. Request code 1 identifies the prompt.
        requestStoragePermission(this);
        context = this;
        // Paired with the matching call on the same object in onDestroy.
        qd.c_2.c().o(this);
        this.findViewById(Ids.exit_btn).setOnClickListener(this);
        dataHelper = new MonitorUploader(this);

        TextView top_title = (TextView) findViewById(Ids.top_title_text);
        rlyReplyLayout = (RelativeLayout) findViewById(Ids.rly_reply_layout);
        imgCloseIcon = (ImageView) findViewById(Ids.img_close_icon);
        top_title.setText("云端记录详情");
        jianceId = getIntent().getStringExtra("jianceId");
        Log.e("TAG", "setMyContentView: " + jianceId);
        Log.e("TAG", "setMyContentView: " + getIntent().getExtras().getBoolean("monitor_finish", false));

        minute = getIntent().getIntExtra("minute", 20);
        startTime = getIntent().getStringExtra("start_time");
        soundpath = getIntent().getStringExtra("soundpath");
        // Defaults to 625 when the extra is absent. Only 626 lets Back and the exit button close
        // the screen without the exit dialog.
        fromSource = getIntent().getIntExtra("from_zixun", 625);

        scroll1 = (CurveHorizontalScrollView) findViewById(Ids.curve1);
        curve1 = (CurveMonitorPlayView) findViewById(Ids.num_curve1);

        scroll2 = (CurveHorizontalScrollView) findViewById(Ids.curve2);
        curve2 = (CurveMonitorPlayView) findViewById(Ids.num_curve2);
        tv_hb = (TextView) findViewById(Ids.tv_hb);
        tv_fm = (TextView) findViewById(Ids.tv_fm);
        image_yuchan = (ImageView) findViewById(Ids.image_yuchan);
        tv_shijian = (TextView) findViewById(Ids.tv_shijian);
        left = (LinearLayout) findViewById(Ids.left);
        right = (LinearLayout) findViewById(Ids.right);
        tv_zhuangtai = (TextView) findViewById(Ids.result_text);
        text_button = (TextView) findViewById(Ids.text_button);
        pause_icon = (ImageView) findViewById(Ids.pause_icon);
        play_icon = (ImageView) findViewById(Ids.play_icon);
        icon_button = (ImageView) findViewById(Ids.icon_button);
        bottomLayout = (RelativeLayout) findViewById(Ids.button_layout);
        upload_icon = (ImageView) findViewById(Ids.upload_icon);
        handle_text = (TextView) findViewById(Ids.handle_text);
        stop_icon = (ImageView) findViewById(Ids.stop_icon);
        helpLayout = (LinearLayout) findViewById(Ids.ll_help_line);

        pause_icon.setOnClickListener(this);
        play_icon.setOnClickListener(this);
        icon_button.setOnClickListener(this);
        upload_icon.setOnClickListener(this);
        stop_icon.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        imgCloseIcon.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back is always consumed here, even when an exception occurs, so the default Back
            // handling never runs for this key. The branching mirrors the exit button in onClick.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (626 == fromSource) {
                    finish();
                } else {
                    if (replyState == 1) {
                        showExitDialog();
                    } else {
                        this.finish();
                    }
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public final void showExitDialog() {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final MessageDialog dialog = new MessageDialog(CloudDetailsActivity.this, Styles.second_dialog);
        View view = inflater.inflate(Layouts.layout_exit_dialog, null);
        TextView text = (TextView) view.findViewById(Ids.text_zhidao);
        TextView textBtn = (TextView) view.findViewById(Ids.tv_btn);
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Touching outside only dismisses the dialog and keeps the screen open. Finishing needs
        // the text_zhidao option.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other button runs the same action as the main button, such as asking the
                // doctor, before closing the dialog.
                onActionClick();
                dialog.dismiss();
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CloudDetailsActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids are checked one after another, not as else-if, but each view has a distinct id,
        // so at most one branch runs per click.
        if (v.getId() == Ids.exit_btn) {
            if (626 == fromSource) {
                finish();
            } else {
                if (replyState == 1) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        }
        if (v.getId() == Ids.pause_icon) {
            // Pausing saves the position so resume can continue from it. The playing flag flips
            // even when player is null, and the icon changes only on the pause path.
            if (playing) {
                if (player != null) {
                    pausedTime = player.getPosition();
                    player.pause();
                }
                if (timer != null) timer.release();
                if (pause_icon != null) pause_icon.setImageResource(Drawables.icon_play);
            } else {
                if (player != null) {
                    player.resume(pausedTime);
                }
            }
            playing = !playing;
        }
        if (v.getId() == Ids.play_icon) {
            // Acts only while playing, so a second tap is a no-op.
            pausePlayback();
        }
        if (v.getId() == Ids.icon_button) {
            onActionClick();
        }
        if (v.getId() == Ids.upload_icon) {
            // Debounces rapid taps so one tap cannot start several uploads.
            if (!ParamUtil.isFastClick()) {
                uploadSoundFile();
            }
        }
        if (v.getId() == Ids.stop_icon) {
            if (player != null) player.stop();
            playing = true;
        }
        if (v.getId() == Ids.ll_help_line) {
            ImagePromptDialog imagePromptDialog = new ImagePromptDialog(CloudDetailsActivity.this, Styles.first_dialog);
            imagePromptDialog.setCancelable(false);
            imagePromptDialog.setListener(new ImagePromptDialog.OkListener() {

                @Override
                public void onClick(View v) {
                    imagePromptDialog.dismiss();
                }
            });
            imagePromptDialog.show();
        }
        if (v.getId() == Ids.img_close_icon) {
            rlyReplyLayout.setVisibility(View.GONE);

        }
    }

    public final void pausePlayback() {
        if (playing) {
            if (player != null) {
                pausedTime = player.getPosition();
                player.pause();
            }
            if (timer != null) timer.release();
            pause_icon.setImageResource(Drawables.icon_play);
            playing = !playing;
        }
    }

    public final void onActionClick() {
        if (replyState == 1) {
            if (HttpHelper.isNetworkAvailable(this)) {
                detailData.getData();
                // 此处总会抛出 NullPointerException
                throw null;
            }
            ToastUtil.showShort(context, getString(Strings.no_network_tip));
        } else if (replyState == 2) {
            pausePlayback();
            Intent intent = new Intent(context, ReplyDetailsActivity.class);
            intent.putExtra("jianceId", jianceId);
            detailData.getData();
            // 此处总会抛出 NullPointerException
            throw null;
        } else if (replyState == 3) {
            pausePlayback();
            Intent intent = new Intent(context, ReplyDetailsActivity.class);
            intent.putExtra("jianceId", jianceId);
            detailData.getData();
            // 此处总会抛出 NullPointerException
            throw null;
        }
    }

    public final void openAskDoctor() {
        Intent intent = new Intent(context, AskDoctorActivity.class);
        intent.putExtra("jianceId", "" + jianceId);
        detailData.getData();
        // 此处总会抛出 NullPointerException
        throw null;
    }

    public final void uploadSoundFile() {
        if (HttpHelper.isNetworkAvailable(context)) {
            // Clears any earlier loading dialog before showing the upload one, so only one is
            // visible. The reply arrives on the handler as what = 1.
            LoadingDialog.dismissAndClear();
            LoadingDialog.showDialog(this, "上传胎音文件中...", false, null);
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("jianceId", jianceId);
            LinkedHashMap<String, String> fileParams = new LinkedHashMap<String, String>();
            MonitorUploader dataHelper = new MonitorUploader(this);
            // A fresh MonitorUploader builds the payload for this jianceId; it is sent as the
            // "taiyin" file part.
            String data = dataHelper.buildUploadData(jianceId);
            fileParams.put("taiyin", data);
            HttpHelper
                    .sendMultipartPost(context, params, fileParams, ApiUrls.uploadSoundUrl, handler,
                            1);
        } else {
            ToastUtil.show(context, getString(Strings.no_network_tip));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is released and cleared. The player is only paused, never stopped, here.
        if (timer != null) {
            timer.release();
            timer = null;
        }
        if (player != null) {
            player.pause();
        }
        qd.c_2.c().q(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a finish event on every pause while the stored flag is 1; this method does not
        // reset the flag.
        if (ConfigPrefs.getInt(this, "monitor_finish", -1) == 1) {
            qd.c_2.c().k(new MonitorFinishEvent(1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the record reloads after returning from reply or ask screens;
        // the result is handled as what = 0.
        loadCloudRecord();
    }

    public final void loadCloudRecord() {
        if (HttpHelper.isNetworkAvailable(context)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("jianceId", jianceId);
            HttpHelper.sendGet(context, params, ApiUrls.loadRecordUrl, handler, 0);
        } else {
            ToastUtil.show(context, getString(Strings.no_network_tip));
        }
    }

}
