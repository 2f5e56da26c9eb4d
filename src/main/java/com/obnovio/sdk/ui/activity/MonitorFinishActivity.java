/*
 * Replays one finished fetal-monitoring record and uploads it. initData loads the device's first
 * stored Record, parses its JSON into MonitorData and splits the samples into heart-rate, toco and
 * marker lists for two curve views. A CountDownTimer2 ticking every 500 ms advances a shared
 * sample index, moves a vertical cursor line, keeps both scroll views in step and plays the
 * recorded PCM sound. Uploading is a chain of HTTP requests whose replies come back to the Handler
 * built in initHandler, told apart by message code. The chart-data reply (10001) leads to the
 * advice submission and the sound-file upload (1), and the server-time reply (1001) supplies
 * postTime for that submission.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.utils.TimeUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.utils.audioplayer.PCMPlayer;
import com.obnovio.sdk.view.CurveHorizontalScrollView;
import com.obnovio.sdk.view.CurveMonitorPlayView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.common.ChartJsonBuilder;
import app.common.CountDownTimer2;
import app.common.DeviceIdUtil;
import app.common.AppLog;
import app.common.ListUtils;
import app.common.ToastUtil;
import app.common.UserPrefs;
import app.monitor.ColorRes;
import app.monitor.DrawableIds;
import app.monitor.DrawableRes;
import app.monitor.LayoutRes;
import app.monitor.MiscIds;
import app.net.GzipCompressor;
import app.net.HttpHelper;
import app.net.JsonHelper;

import dialogs.ActionDialog;
import dialogs.LoadingDialog;

import cn.garrerix.bluetooth.data.ByteEntity;
import base.BaseActivity;
import android.support.v4.content.ContextCompat;
import data.MonitorData;
import bean.UploadResponse;
import model.MonitorFinishEvent;
import monitor.MonitorManager;
import response.ActionResponse;
import response.TimeResponse;

/**
 * Receives every button click through onClick, switching on the view id, and receives scroll
 * callbacks from both chart scroll views so each can mirror the other.
 */
public class MonitorFinishActivity extends BaseActivity implements View.OnClickListener, CurveHorizontalScrollView.CurveOnScrollViewListener {

    /**
     * Layout params of the two cursor-line layouts; their left margin is rewritten on each tick to
     * place the vertical playback line over the current sample.
     */
    private FrameLayout.LayoutParams firstLineParams, secondLineParams;
    /**
     * Filled from the display metrics in setupFhrChart and setupTocoChart. Half of it is the x
     * position past which the charts scroll instead of the cursor line moving.
     */
    private int screenWidth;

    private LoadingDialog loadingDialog;

    private CurveHorizontalScrollView leftScrollView, rightScrollView;//左边波形图是胎心线的水平滚动条

    private RecordDao dataLoader;

    /**
     * Only the first record that queryRecord returns for this device's uuid; it stays null when
     * none is found, and initData then stops before anything else is set up.
     */
    private Record currentRecord;//存放记录的胎儿信息的bean
    private MonitorData monitorData;
    /**
     * Holds one ByteEntity per fhr1 sample; it stays null when fhr1 is null or empty, and
     * fillChartData then returns without creating the timer.
     */
    private ArrayList<ByteEntity> curvePoints;//获取数据为curve画点
    /**
     * 用于显示胎心折现图
     */
    private CurveMonitorPlayView leftCurveView;
    /**
     * 用于显示腹压折现图
     */
    private CurveMonitorPlayView rightCurveView;
    // 画横线的layout
    private LinearLayout leftLineLayout, rightLineLayout;

    /**
     * These three lists run in parallel: the timer's index i reads entry i from each, so all three
     * must keep the same length and order as curvePoints.
     */
    private List<Integer> fhrValues = new ArrayList<>();
    private List<Integer> tocoValues = new ArrayList<>();
    private List<Integer> markerValues = new ArrayList<>();

    private boolean flagged = false;
    /**
     * Set true once the sound upload succeeds. After that, a successful reply to message 2 hides
     * the reply panel instead of showing it.
     */
    private boolean answerReady = false;//已提交信息
    private boolean pendingReply = false;

    /**
     * Inclusive bounds for a normal heart rate: a value from 110 to 160 gets the normal colour and
     * icon in onTick, and the same bounds are passed to both curve views.
     */
    private int safeMin = 110;
    private int safeMax = 160;

    // 一共有多少分钟
    private int monitorMinutes = 20;

    //上传图标
    private ImageView uploadButton, uploadIcon;
    //播放图标，暂停图标，重新开始按钮
    private ImageView playIcon, pauseButton, restartButton;
    //关闭红色通知栏按钮
    private ImageView closeButton;
    /**
     * Created in fillChartData, so it stays null when there are no samples; the click handlers
     * check for null, and the touch listeners are only attached once it exists.
     */
    private CountDownTimer2 countDownTimer;
    private TextView timeText;
    //胎音路径
    private String soundPath;
    //X轴的记录
    private float playbackSeconds;
    /**
     * Playback position in milliseconds, saved on pause or touch-down and used as the base when
     * playback resumes; onFinish and onRestart reset it to 0.
     */
    private long elapsedMillis;
    private long startMillis;

    /**
     * Starts false, and the timer is created but not started, so the first tap on play resumes
     * from elapsedMillis 0 and then flips this to true.
     */
    private boolean isPlaying;
    /**
     * Server id taken from a successful 10001 reply; until then it is null, so the sound upload
     * and the detail pages depend on that reply having arrived.
     */
    private String recordId;
    //Textview显示界面信息
    private TextView uploadButtonText, heartRateText, tocoText, heartRateLabel, statusText;
    private Context context;
    //存取服务器给的时间
    private String postTime = String.valueOf(System.currentTimeMillis() / 1000L);
    //播放音频
    private PCMPlayer pcmPlayer;
    /**
     * Record duration in milliseconds (uploadFhrData compares it with 10 * 60 * 1000). It is the
     * timer's length and the denominator for the audio seek fraction.
     */
    private int totalDuration;
    //手机端等待回复
    private RelativeLayout waitReplyLayout;
    //收到云端回复
    private RelativeLayout replyPanel;
    //点击关闭后实现消失
    private RelativeLayout closeHintLayout;
    //胎心数值、心率显示
    private ImageView heartRateIcon;

    /**
     * Chooses between the two branches of the 10001 reply: when true, a success goes on to the
     * sound upload; when false, the dialog is closed first and success shows a toast and
     * navigates. Every assignment shown here sets it to true.
     */
    private boolean autoUpload = true;
    /**
     * Both storage permissions are requested together with request code 1 whenever the write
     * permission is missing.
     */
    private static String storagePermissions[] = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Binds the layout and every view reference used later. setContentView must run first, or each
     * findViewById returns null.
     */
    @Override
    public void initView() {
        setContentView(LayoutRes.activityMonitorFinish);
        context = this;
        //设置顶部标题
        findViewById(DrawableIds.back).setOnClickListener(this);
        TextView headerTitleText = findViewById(DrawableIds.title);
        headerTitleText.setText("监护完成");
        leftScrollView = findViewById(DrawableIds.fhrScroll);
        leftCurveView = findViewById(DrawableIds.fhrCurve);

        rightScrollView = findViewById(DrawableIds.tocoScroll);
        rightCurveView = findViewById(DrawableIds.tocoCurve);

        // 心率显示信息
        heartRateText = findViewById(DrawableIds.fhrValue);
        heartRateIcon = findViewById(DrawableIds.fhrIcon);//图标显示是否合格
        heartRateLabel = findViewById(DrawableIds.fhrLabel);//心率数值文字显示

        //显示腹压换算胎动
        tocoText = findViewById(DrawableIds.tocoValue);

        leftLineLayout = findViewById(DrawableIds.fhrLine);
        rightLineLayout = findViewById(DrawableIds.tocoLine);

        //监护完成收到医生回复
        replyPanel = findViewById(DrawableIds.replyPanel);
        uploadButton = findViewById(DrawableIds.uploadButton);//发送信息图标显示
        uploadButtonText = findViewById(DrawableIds.uploadText);

        waitReplyLayout = findViewById(DrawableIds.waitReply);

        //红色通知栏
        closeHintLayout = findViewById(DrawableIds.hintLayout);

        closeButton = findViewById(DrawableIds.hintClose);
        // The close button hides only the red hint bar; the upload state and the reply panels are
        // not touched.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeHintLayout.setVisibility(View.GONE);
            }
        });

        timeText = findViewById(DrawableIds.currentTime);

        playIcon = findViewById(DrawableIds.play);
        pauseButton = findViewById(DrawableIds.pause);
        restartButton = findViewById(DrawableIds.restart);
        statusText = findViewById(DrawableIds.statusText);
        uploadIcon = findViewById(DrawableIds.statusIcon);
        // All these clicks go to onClick, which tells them apart by view id.
        playIcon.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        uploadIcon.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    /**
     * Checks only the write permission and, when it is missing, asks for both read and write. Any
     * Exception thrown by the check or the request is printed and ignored, so the screen continues
     * without the permission.
     */
    public static void requestStoragePermission(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ContextCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                activity.requestPermissions(storagePermissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the screen state in a fixed order: load the record, request server time, parse
     * samples, size the charts, position the cursors, fill the curves and timer, then start the
     * automatic upload.
     */
    @Override
    public void initData() {
        MonitorManager.register(this);
        requestStoragePermission(this);
        dataLoader = new RecordDao(context);
        String uuid = DeviceIdUtil.getDeviceUuid(context);
        // Records are looked up by this device's uuid, and only the first entry is used.
        List<Record> records = dataLoader.queryRecord(uuid);

        // With no record, the method returns after a toast, so the charts, timer and uploads are
        // never set up and currentRecord stays null.
        if (ListUtils.isEmpty(records)) {
            ToastUtil.showShort(this, "系统搜索不到您的监护数据，请重新监测。");
            return;
        }
        // Requested before the upload starts so that the 1001 reply can replace postTime before
        // submitAdvice sends it, provided that reply arrives first.
        requestServerTime();
        currentRecord = records.get(0);
        // 监测时长设置
        monitorMinutes = WTXUtils.monitorTypes(currentRecord.getDuration());

        soundPath = currentRecord.getSoundPath();

        String data = currentRecord.getRecordData();
        Gson gson = new Gson();
        monitorData = gson.fromJson(data, MonitorData.class);
        List<Integer> fhrs = monitorData.getFhr1();
        List<Integer> tocos = monitorData.getToco();
        List<Integer> fhr2s = monitorData.getFhr2();
        List<Integer> afms = monitorData.getAfm();
        totalDuration = currentRecord.getDuration();
        // 根据数据画点
        if (fhrs != null && fhrs.size() > 0) {
            buildCurvePoints(fhrs, tocos, fhr2s, afms);
        }
        // The chart setup must run before init and fillChartData: it sets screenWidth, which the
        // timer's cursor placement divides by 2.
        bindScrollListeners();
        setupFhrChart();
        setupTocoChart();
        init();
        fillChartData(curvePoints);
        startUploadIfEligible();
    }

    /**
     * tocos, fhr2s and afms must be at least as long as fhrs. A shorter list throws
     * IndexOutOfBoundsException.
     */
    private void buildCurvePoints(List<Integer> fhrs, List<Integer> tocos,
                                  List<Integer> fhr2s, List<Integer> afms) {
        // Builds one entry per fhr1 index, copying the toco, fhr2 and afm values at that same
        // index.
        curvePoints = new ArrayList<ByteEntity>();
        for (int i = 0; i < fhrs.size(); i++) {
            ByteEntity mp = new ByteEntity();
            mp.setFhr1(fhrs.get(i));
            mp.setToco(tocos.get(i));
            mp.setFhr2(fhr2s.get(i));
            mp.setAfm(afms.get(i));
            curvePoints.add(mp);
        }
    }

    /**
     * Moves both cursor lines back to the left padding of their curve view, which is where the
     * curve's first point is drawn. onRestart calls this again.
     */
    private void init() {
        firstLineParams = (FrameLayout.LayoutParams) leftLineLayout.getLayoutParams();
        secondLineParams = (FrameLayout.LayoutParams) rightLineLayout.getLayoutParams();
        firstLineParams.setMargins(leftCurveView.getPaddingLeft(), 0, 0, 0);
        secondLineParams.setMargins(rightCurveView.getPaddingLeft(), 0, 0, 0);
    }

    /**
     * Dragging either chart pauses playback on touch-down and resumes from a shifted position on
     * release. For example, paused at 30000 ms with pixelsToSeconds returning 12.7 for the drag,
     * the cast drops the fraction, giving 30000 + 12 * 1000 = 42000 ms. A backward drag of -5.4 s
     * gives 25000 ms.
     */
    private void setupTouchListeners() {
        leftScrollView.setOnTouchListener(new View.OnTouchListener() {

            // Scroll offset at the moment of touch-down, kept per listener and used to measure how
            // far the chart was dragged.
            private int downScrollX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isPlaying = false;
                        downScrollX = leftScrollView.getScrollX();
                        // 点击停止，X坐标不动，Y继续
                        elapsedMillis = countDownTimer.getCurrentMillis();
                        countDownTimer.cancel();
                        if (pcmPlayer != null) {
                            pcmPlayer.stop();
                        }
                        playIcon.setImageResource(DrawableRes.icPlay);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        isPlaying = true;
                        int upScrollX = leftScrollView.getScrollX();
                        int movedPixels = upScrollX - downScrollX;
                        // 快退、快进之后，重新计算X坐标，继续播放
                        playbackSeconds = leftCurveView.pixelsToSeconds(movedPixels);//这个是根据滑动时间的距离函数，算播放开始得时间
                        // 重新算播放开始得时间
                        startMillis = elapsedMillis + (long) playbackSeconds * 1000;
                        countDownTimer.cancel();
                        countDownTimer.startFrom(startMillis);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the scroll view still performs
                // the drag itself.
                return false;
            }
        });
        // Same behaviour as the left chart, but the drag distance is converted with the right
        // curve view's scale.
        rightScrollView.setOnTouchListener(new View.OnTouchListener() {

            private int downScrollX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isPlaying = false;
                        downScrollX = rightScrollView.getScrollX();
                        // 点击停止，X坐标不动，Y继续
                        elapsedMillis = countDownTimer.getCurrentMillis();
                        countDownTimer.cancel();
                        if (pcmPlayer != null) {
                            pcmPlayer.stop();
                        }
                        playIcon.setImageResource(DrawableRes.icPlay);
                        break;
                    }
                    // ACTION_UP sets isPlaying true and restarts the timer even if the drag was
                    // zero pixels, so a plain tap on a chart resumes playback.
                    case MotionEvent.ACTION_UP: {
                        isPlaying = true;
                        int upScrollX = rightScrollView.getScrollX();
                        int movedPixels = upScrollX - downScrollX;
                        // 快退、快进之后，重新计算X坐标，继续播放
                        // 这个里算播放开始时间
                        playbackSeconds = rightCurveView.pixelsToSeconds(movedPixels);
                        // 重新算播放开始时间（总时长）
                        startMillis = elapsedMillis + (long) playbackSeconds * 1000;
                        countDownTimer.cancel();
                        countDownTimer.startFrom(startMillis);
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {

        // One handler receives every network reply: 10001 is the chart-data upload, 2 an
        // ActionResponse for the ask-the-doctor reply, 1001 the server time, 1 the sound-file
        // upload and 10012 the advice submission.
        handler = new Handler() {
            // Declared on the handler object, so the last parsed advice stays in place between
            // messages.
            ActionResponse advice;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10001:
                        if (!autoUpload) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog();
                            }
                        }
                        try {
                            // Concatenating with an empty string turns a null obj into the text
                            // "null" instead of throwing.
                            String object = "" + msg.obj;
                            String result = JsonHelper.parseResult(context, object);
                            // An empty parsed result is treated as a network failure: the upload
                            // hint is shown again so the user can retry.
                            if (!TextUtils.isEmpty(result)) {
                                UploadResponse response = JsonHelper.fromJson(result, UploadResponse.class);
                                // Status 1 stores the server id and marks the local record's
                                // status "1" with its sound path and that id. It then submits the
                                // advice before deciding whether to upload the sound or navigate.
                                if (response.status == 1) {
                                    recordId = response.id;
                                    dataLoader.updateStatusData(currentRecord.getLocalrecordid(),
                                            "1", currentRecord.getSoundPath(), recordId);

                                    submitAdvice();
                                    if (!autoUpload) {
                                        ToastUtil.show(context, "监护数据上传成功");
                                        if (HttpHelper.isNetworkAvailable(context)) {
                                            // 跳转
                                            openCloudDetails();
                                        } else {
                                            updateUploadState();
                                        }
                                    } else {
                                        // With autoUpload on, the sound upload follows;
                                        // uploadSoundFile closes this loading dialog itself before
                                        // opening its own.
                                        if (HttpHelper.isNetworkAvailable(context)) {
                                            uploadSoundFile();
                                        } else {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismissDialog();
                                            }
                                        }
                                    }
                                } else {
                                    // 提示上传失败
                                    showUploadHint();
                                    ToastUtil.show(context, response.message);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog();
                                    }
                                }
                            } else {
                                // 提示上传失败
                                showUploadHint();
                                ToastUtil.show(MonitorFinishActivity.this, getString(MiscIds.networkError));
                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // 提示上传失败
                            showUploadHint();
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog();
                            }
                        }
                        break;

                    case 2:
                        try {
                            String object = "" + msg.obj;
                            String result = JsonHelper.parseResult(context, object);
                            if (!TextUtils.isEmpty(result)) {
                                advice = JsonHelper.fromJson(result, ActionResponse.class);

                                if (advice != null) {
                                    if (advice.getStatus() == 1) {
                                        // The reply panel is hidden only when the sound has
                                        // already been uploaded.
                                        if (answerReady) {
                                            replyPanel.setVisibility(View.GONE);
                                        } else {
                                            replyPanel.setVisibility(View.VISIBLE);
                                        }
                                        pendingReply = true;
                                        waitReplyLayout.setVisibility(View.VISIBLE);
                                        uploadIcon.setImageResource(DrawableRes.icWaitReply);
                                        statusText.setText("等待回复");
                                        ToastUtil.showShort(context, "询问医生成功");
                                    } else {
                                        ToastUtil.showShort(context, advice.getMessage());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // The server time replaces postTime only on status 1. Otherwise the local
                    // clock in epoch seconds is used, for example 1234567890123 ms becomes
                    // "1234567890".
                    case 1001:
                        String object = "" + msg.obj;
                        String result = JsonHelper.parseResult(BaseActivity.appContext, object);
                        if (!TextUtils.isEmpty(result)) {
                            TimeResponse response = JsonHelper.fromJson(result, TimeResponse.class);
                            if (response != null && response.getStatus() == 1) {
                                postTime = response.getTime();
                            } else {
                                postTime = String
                                        .valueOf(System.currentTimeMillis() / 1000);
                            }
                        } else {
                            postTime = String.valueOf(System.currentTimeMillis() / 1000);
                        }
                        break;

                    // The dialog is closed first, whatever the reply turns out to be.
                    case 1:
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog();
                        }
                        try {
                            String soundReply = "" + msg.obj;
                            String soundResult = JsonHelper.parseResult(context, soundReply);
                            if (!TextUtils.isEmpty(soundResult)) {
                                ActionResponse response = JsonHelper.fromJson(soundResult,
                                        ActionResponse.class);
                                // A successful sound upload marks the local sound status "1" under
                                // recordId. A location-monitored user then stays here on the
                                // waiting view, anyone else goes to the cloud details, and with no
                                // network only the panels change.
                                if (response.getStatus() == 1) {
                                    answerReady = true;

                                    dataLoader.updateStatusTaiyin(recordId, "1");

                                    if (HttpHelper.isNetworkAvailable(context)) {
                                        if (UserPrefs.isLocationMonitored(MonitorFinishActivity.this)) {
                                            replyPanel.setVisibility(View.GONE);
                                            waitReplyLayout.setVisibility(View.VISIBLE);
                                            uploadIcon.setImageResource(DrawableRes.icWaitReply);
                                            statusText.setText("等待回复");
                                        } else {
                                            openCloudDetails();
                                        }
                                    } else {
                                        replyPanel.setVisibility(View.GONE);
                                        waitReplyLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A failed or empty sound reply still opens the cloud details,
                                    // which also closes this screen.
                                    openCloudDetails();
                                }
                            } else {
                                openCloudDetails();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // The advice-submission reply is only logged, and it changes no state.
                    case 10012:
                        String body = "" + msg.obj;
                        Log.e("TAG", "handleMessage:10012 " + JsonHelper.parseResult(context, body));
                        break;

                    default:
                        break;
                }

            }
        };
    }

    /**
     * Opens the cloud details page with the server id, the sound path and the minute count, then
     * finishes this activity so Back does not return to it.
     */
    private void openCloudDetails() {
        Intent intent = new Intent(context, CloudDetailsActivity.class);
        intent.putExtra("jianceId", recordId);
        intent.putExtra("soundpath", currentRecord.getSoundPath());
        intent.putExtra("minute", WTXUtils.monitorTypes(currentRecord.getDuration()));
        intent.putExtra("monitor_finish", true);
        startActivity(intent);
        finish();
    }

    // 有正值且累计胎心值超过 70 * 30 才算有效数据
    private boolean hasValidFhrData(MonitorData monitorData) {
        // Requires the positive fhr1 samples to add up to more than 70 * 30 = 2100, stopping at
        // the first sample that crosses it. For example, 15 samples of 140 total exactly 2100 and
        // fail, while 16 reach 2240 and pass. Zero and negative samples are skipped.
        if (monitorData == null || monitorData.getFhr1() == null)
            return false;
        boolean enough = false;
        boolean hasvalid = false;
        int fhrSum = 0;
        for (Integer o : monitorData.getFhr1()) {
            if (o > 0) {
                hasvalid = true;
                fhrSum += o;
                if (fhrSum > 70 * 30) {
                    enough = true;
                    break;
                }
            }
        }
        return hasvalid && (enough);
    }

    /**
     * 胎心趋势图和腹压趋势图填充数据
     */
    private void fillChartData(ArrayList<ByteEntity> mMonitorPoints) {
        // Copies fhr1 to the left curve, afm to its markers and toco to the right curve, then
        // creates the playback timer. Because values are appended, these lists must start empty
        // for index i to match sample i.
        if (mMonitorPoints == null) {
            return;
        }
        for (ByteEntity point : mMonitorPoints) {
            int fhr = point.getFhr1();
            int toco = point.getToco();
            int marker = point.getAfm();
            fhrValues.add(fhr);
            tocoValues.add(toco);
            markerValues.add(marker);
        }
        leftCurveView.setFhrs(fhrValues);
        leftCurveView.setMarkers(markerValues);// 绘制胎动
        rightCurveView.setFhrs(tocoValues);
        startCountdownTimer();
    }

    /**
     * The timer runs for totalDuration with a 500 ms interval, and each tick shows one sample, so
     * sample i belongs to time i * 500 ms. startFrom(42000) therefore begins at index 84.
     */
    private void startCountdownTimer() {
        final int duration = totalDuration;
        countDownTimer = new CountDownTimer2(duration, 500) {
            int index = 0;

            @Override
            public void onStart(long millis) {
                leftCurveView.reset();
                rightCurveView.reset();
                playIcon.setImageResource(DrawableRes.icPause);
                // Converts the start time into a sample index using the same 500 ms interval as
                // the ticks.
                index = (int) (getStartMillis() / getInterval());
                firstLineParams.setMargins(leftCurveView.getPaddingLeft(), 0, 0, 0);
                secondLineParams.setMargins(leftCurveView.getPaddingLeft(), 0, 0, 0);

                // Audio runs only when a sound path exists; the player is created once and reused,
                // and any current playback is stopped before seeking.
                if (soundPath != null) {
                    if (pcmPlayer == null) {
                        pcmPlayer = new PCMPlayer(soundPath);
                    }

                    if (pcmPlayer.isPlay())
                        pcmPlayer.stop();
                    // The seek is a fraction of the whole duration. For example, 42000 of 1200000
                    // ms gives 0.035; a drag past the end is clamped to 1.0.
                    if (getStartMillis() > 0) {
                        float progress = getStartMillis() * 1.0f / duration;
                        if (progress > 1.0f) {
                            progress = 1.0f;
                        }
                        pcmPlayer.seekTo(progress);
                    }
                    pcmPlayer.start();
                }

                leftCurveView.setStartIndex(index);// 播放到第几个点了
                rightCurveView.setStartIndex(index);// 播放到第几个点了

                // While a point lies in the left half of the screen, the line follows the point
                // itself. Beyond that, the line stays at mid-screen and the chart scrolls so the
                // point sits under it. For example, with a 1080-px screen, a point at 400 sets the
                // margin to 400; a point at 900 sets the margin to 540 and scrolls to 360.
                float currentPixels = leftCurveView.getPointX(index);
                float pixels = currentPixels - screenWidth / 2;
                if (pixels <= 0) {
                    firstLineParams.setMargins((int) currentPixels, 0, 0, 0);
                } else {
                    firstLineParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                // Programmatic scrolling is skipped while the user's finger is on that chart, so
                // it does not fight the drag.
                if (!leftScrollView.isTouching()) {
                    leftScrollView.smoothScrollTo((int) pixels, 0);
                }
                float rightPixels = rightCurveView.getPointX(index);
                if (rightPixels - screenWidth / 2 <= 0) {
                    secondLineParams.setMargins((int) rightPixels, 0, 0, 0);
                } else {
                    secondLineParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                if (!rightScrollView.isTouching()) {
                    rightScrollView.smoothScrollTo((int) pixels, 0);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(new StringBuilder("当前时间：")
                        .append(TimeUtil.generateTime(getCurrentMillis())).toString());
                // Once index runs past the end of the lists, get throws, the exception is printed
                // and index stops growing. Later ticks then only update the time text and the
                // cursor.
                try {
                    int fhr = fhrValues.get(index);
                    int toco = tocoValues.get(index);
                    leftCurveView.setDrawIndex(index);
                    // 胎心
                    leftCurveView.postInvalidate();
                    rightCurveView.setDrawIndex(index);
                    rightCurveView.postInvalidate();
                    index++;
                    tocoText.setText("" + toco);
                    // 胎心
                    heartRateText.setText(fhr == 0 ? "--" : String.valueOf(fhr & 0xFF));
                    // A 0 sample falls outside 110..160, so it gets the abnormal colour and icon
                    // while its text shows "--".
                    if (fhr >= safeMin && fhr <= safeMax) {
                        heartRateText.setTextColor(context.getResources().getColor(
                                ColorRes.fhrNormal));
                        heartRateLabel.setTextColor(context.getResources().getColor(
                                ColorRes.fhrNormal));
                        heartRateIcon.setImageResource(DrawableRes.icFhrNormal);
                    } else {
                        heartRateText.setTextColor(context.getResources().getColor(
                                ColorRes.fhrAbnormal));
                        heartRateLabel.setTextColor(context.getResources().getColor(
                                ColorRes.fhrAbnormal));
                        heartRateIcon.setImageResource(DrawableRes.icFhrAbnormal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cursor is placed at the next sample, because index was already incremented.
                // In the first half-screen it sits 3 px left of that point.
                float currentPixels = leftCurveView.getPointX(index);
                float pixels = currentPixels - screenWidth / 2;
                if (pixels <= 0) {
                    firstLineParams.setMargins((int) currentPixels - 3, 0, 0, 0);
                } else {
                    firstLineParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                if (!leftScrollView.isTouching()) {
                    leftScrollView.smoothScrollTo((int) pixels, 0);
                }
                // The right line's choice between following the point and sitting at mid-screen
                // uses the right curve's x, but both branches place it with the left curve's
                // position.
                if (rightCurveView.getPointX(index) - screenWidth / 2 <= 0) {
                    secondLineParams.setMargins((int) currentPixels - 3, 0, 0, 0);
                } else {
                    secondLineParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                if (!rightScrollView.isTouching()) {
                    rightScrollView.smoothScrollTo((int) pixels, 0);
                }
            }

            @Override
            public void onFinish() {
                // Runs one more tick so the final sample is drawn, then clears elapsedMillis so
                // the next play starts from the beginning.
                onTick(duration);
                isPlaying = false;
                elapsedMillis = 0;
                playIcon.setImageResource(DrawableRes.icPlay);
                ToastUtil.show(context, "播放结束");
                if (pcmPlayer != null) {
                    pcmPlayer.stop();
                }
            }

            @Override
            public void onRestart() {
                elapsedMillis = 0;
                index = 0;
                leftCurveView.reset();
                leftScrollView.smoothScrollTo(0, 0);
                rightCurveView.reset();
                rightScrollView.smoothScrollTo(0, 0);
                MonitorFinishActivity.this.init();
            }

        };
        setupTouchListeners();
    }

    /**
     * Mirrors each chart's horizontal offset onto the other, so the heart-rate and toco charts
     * always show the same time window.
     */
    @Override
    public void onScrolled(CurveHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (scrollView == leftScrollView) {
            rightScrollView.scrollTo(x, y);
        } else if (scrollView == rightScrollView) {
            leftScrollView.scrollTo(x, y);
        }
    }

    /**
     * Each id check is a separate if, so only the matching branch acts, and the back button
     * finishes without returning.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == DrawableIds.back) {//返回
            finish();
        }
        // Pausing saves the timer position and stops the audio; resuming restarts from the saved
        // position. isPlaying is flipped in both cases, even when the timer is null.
        if (v.getId() == DrawableIds.play) {//暂停
            if (isPlaying && countDownTimer != null) {
                // 点击停止，X坐标不动，Y继续
                elapsedMillis = countDownTimer.getCurrentMillis();
                countDownTimer.cancel();
                if (pcmPlayer != null) {
                    pcmPlayer.stop();
                }
                playIcon.setImageResource(DrawableRes.icPlay);
            } else {
                // 重新算播放开始得时间
                if (countDownTimer != null) {
                    countDownTimer.startFrom(elapsedMillis);
                }
            }
            isPlaying = !isPlaying;
        }
        // Opens the reply page only while the status text reads "等待回复"; any other status text
        // makes the tap do nothing beyond the network check.
        if (v.getId() == DrawableIds.statusIcon) {//医生回复了，等待回复点击进入回复页面
            if (!HttpHelper.isNetworkAvailable(this)) {
                ToastUtil.show(this, getString(MiscIds.networkError));
                return;
            }
            if ("等待回复".equals(statusText.getText().toString().trim())) {
                Intent intent = new Intent(context,
                        ReplyDetailsActivity.class);
                intent.putExtra("jianceId", "" + recordId);
                intent.putExtra("yuanIorO", "1");
                intent.putExtra("wait", "等待回复");
                startActivity(intent);
            }
        }
        // restart drives the timer's onRestart, which clears the curves and scrolls both charts to
        // 0.
        if (v.getId() == DrawableIds.restart) {//重新开始按钮
            if (countDownTimer != null) {
                countDownTimer.restart();
                isPlaying = true;
            }
        }

        // The button's current text picks the action: "上传胎心" asks for confirmation and uploads the
        // chart data, and "上传胎音" retries only the sound file.
        if (v.getId() == DrawableIds.uploadButton) {
            if (!HttpHelper.isNetworkAvailable(this)) {
                ToastUtil.show(this, getString(MiscIds.networkError));
                return;
            }
            if ("上传胎心".equals(uploadButtonText.getText().toString().trim())) {
                confirmUploadFhr();
            } else if ("上传胎音".equals(uploadButtonText.getText().toString().trim())) {
                uploadSoundFile();
            }
        }
    }

    /**
     * Stops and drops the audio player, cancels the timer and closes any loading dialog, so no
     * tick or dialog outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pcmPlayer != null) {
            pcmPlayer.stop();
            pcmPlayer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    /**
     * Posts MonitorFinishEvent(1) on every pause, including when this screen opens another
     * activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new MonitorFinishEvent(1));
    }

    /**
     * 绘制胎心曲线
     */
    private void setupFhrChart() {
        // Sizes the heart-rate scroll view to the screen width and sets the chart's x range to
        // 0..minutes*60 seconds, its y range to 40..220, its limits to 60..210 and the 110..160
        // normal band.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams lp = leftScrollView.getLayoutParams();
        lp.width = screenWidth;
        leftScrollView.setLayoutParams(lp);

        leftCurveView.setxMax(monitorMinutes * 60);
        leftCurveView.setxMin(0);

        leftCurveView.setyMax(220);
        leftCurveView.setyMin(40);

        leftCurveView.setLimitMin(60);
        leftCurveView.setLimitMax(210);

        leftCurveView.setSafeMax(safeMax);
        leftCurveView.setSafeMin(safeMin);
    }

    /**
     * 绘制腹压曲线
     */
    private void setupTocoChart() {
        // Applies the same width and x range to the toco chart, with a y range of 0..110, limits
        // of 0..100 and red points turned off.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams lp = rightScrollView.getLayoutParams();
        lp.width = screenWidth;
        rightScrollView.setLayoutParams(lp);

        rightCurveView.setxMax(monitorMinutes * 60);
        rightCurveView.setxMin(0);

        rightCurveView.setyMax(110);
        rightCurveView.setyMin(0);

        rightCurveView.setLimitMin(0);
        rightCurveView.setLimitMax(100);

        rightCurveView.setSafeMax(safeMax);
        rightCurveView.setSafeMin(safeMin);

        rightCurveView.setDefaltNonormalColor(getResources().getColor(
                ColorRes.tocoAbnormal));
        rightCurveView.setHuaxianJianDuan(100);
        rightCurveView.setIsdrawRedPoints(false);// 达不到基线为准的点，可以通过这个修改成红点
    }

    /**
     * Both scroll views report to onScrolled, and both are switched to software layers before the
     * curves are drawn.
     */
    private void bindScrollListeners() {
        //HorizontalScrollView setOnScrollViewListener需要自定义HorizontalScrollView
        leftScrollView.setOnScrollViewListener(this);
        rightScrollView.setOnScrollViewListener(this);
        leftScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rightScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Sets autoUpload so that a successful chart upload continues straight on to the sound upload.
     */
    private void startUploadIfEligible() {
        autoUpload = true;
        // Only a record still marked 0 is uploaded on entry.
        if (currentRecord.getUploadStateData() == 0) {
            uploadFhrData();
        }
    }

    /**
     * Location-monitored users are shown the waiting-for-reply state; anyone else gets the upload
     * hint again.
     */
    private void updateUploadState() {
        if (UserPrefs.isLocationMonitored(MonitorFinishActivity.this)) {
            replyPanel.setVisibility(View.VISIBLE);
            waitReplyLayout.setVisibility(View.GONE);
            uploadIcon.setImageResource(DrawableRes.icWaitReply);
            statusText.setText("等待回复");
        } else {
            showUploadHint();
        }
    }

    /**
     * Returns the status area to its upload state: the text "上传胎心", the upload icon and the reply
     * panel visible, with the waiting layout hidden.
     */
    private void showUploadHint() {
        statusText.setText("上传胎心");
        uploadIcon.setImageResource(DrawableRes.icUpload);
        replyPanel.setVisibility(View.VISIBLE);
        waitReplyLayout.setVisibility(View.GONE);
    }

    /**
     * 上传胎心数据
     */
    private void uploadFhrData() {
        // Users who are not location-monitored must have at least 600000 ms of data and enough
        // valid heart-rate samples; for example, a 540000 ms record is refused with a toast.
        // Location-monitored users skip both checks.
        if (HttpHelper.isNetworkAvailable(context)) {
            if (!UserPrefs.isLocationMonitored(this)) {

                if (currentRecord.getDuration() < 10 * 60 * 1000) {
                    Toast.makeText(BaseActivity.appContext, "胎心数据不满10分钟，请重新监护", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (!hasValidFhrData(monitorData)) {
                    Toast.makeText(BaseActivity.appContext, "胎心数据无效，请重新监护", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
            // A finishing activity gets no dialog and no request.
            if (isFinishing()) {
                return;
            }
            loadingDialog = new LoadingDialog();
            loadingDialog.createDialog(this, "正在上传监护数据...");
            loadingDialog.showDialog();
            // The full chart JSON is gzipped before it is sent, while the toco-only JSON is sent
            // as it is.
            String data = ChartJsonBuilder.buildFullJson(monitorData);
            String gzData = GzipCompressor.compress(data);
            String tocoData = ChartJsonBuilder.buildOJson(monitorData);
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            parameters.put("data", gzData);
            parameters.put("tocoData", tocoData);
            parameters.put("intentions", currentRecord.getPurposeString());
            parameters.put("jianceshichang", currentRecord.getDuration() + "");
            // The start time is epoch seconds; it is multiplied by 1000 for milliseconds.
            parameters.put("jiancetime", TimeUtil.getChatTime2(Long.parseLong(currentRecord.getRecordStartTime()) * 1000));
            parameters.put("mood", currentRecord.getFeelingString());
            parameters.put("userId", UserPrefs.getUserId(context));
            parameters.put("yunzhou", currentRecord.getGestationalWeeks());
            parameters.put("isContainToco", WTXUtils.isToco(currentRecord.getSerialNumber()) + "");
            // Location-monitored users post with superId "1" to the super endpoint; everyone else
            // uses superId "0". Both replies arrive as message 10001.
            if (UserPrefs.isLocationMonitored(context)) {
                parameters.put("superId", "1");
                HttpHelper.sendPost(context, parameters, Urls.SUPER_UPLOADADVICEDATA, handler, 10001);
            } else {
                parameters.put("superId", "0");
                HttpHelper.sendPost(context, parameters, Urls.POST_UPLOADADVICEDATA, handler, 10001);
            }
        } else {
            ToastUtil.show(this, getString(MiscIds.networkError));
        }
    }

    /**
     * Confirming uploads the chart data if no server id exists yet, and otherwise only the sound.
     * Cancelling always re-uploads the chart data.
     */
    private void confirmUploadFhr() {
        final ActionDialog actionDialog = new ActionDialog(this);
        actionDialog.show();
        actionDialog.setListener(new ActionDialog.ActionListener() {

            @Override
            public void onConfirm(Object... datas) {
                actionDialog.dismiss();
                autoUpload = true;
                if (TextUtils.isEmpty(recordId)) {
                    uploadFhrData();
                } else {
                    uploadSoundFile();
                }
            }

            @Override
            public void onCancel(Object... datas) {
                actionDialog.dismiss();
                autoUpload = true;
                uploadFhrData();
            }
        });
    }

    /**
     * 上传胎音
     */
    private void uploadSoundFile() {
        // Any earlier loading dialog is closed and dropped before a new one opens, so only one is
        // shown. The file goes under the key "taiyin" with jianceId set to recordId, and the reply
        // arrives as message 1.
        if (HttpHelper.isNetworkAvailable(context)) {
            if (loadingDialog != null) {
                loadingDialog.dismissDialog();
                loadingDialog = null;
            }
            if (isFinishing()) {
                return;
            }
            loadingDialog = new LoadingDialog();
            loadingDialog.createDialog(this, "上传胎音文件中...");
            loadingDialog.showDialog();

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("jianceId", recordId);
            LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
            files.put("taiyin", currentRecord.getSoundPath());
            AppLog.logError("record.getSoundPath()" + currentRecord.getSoundPath());
            HttpHelper.sendMultipartPost(context, params, files, Urls.POST_UPLOADTAIYIN, handler, 1);
        } else {
            // Offline, the button text becomes "上传胎音", so the next tap retries only the sound
            // upload.
            uploadButtonText.setText("上传胎音");
            replyPanel.setVisibility(View.VISIBLE);
            waitReplyLayout.setVisibility(View.VISIBLE);
            ToastUtil.show(context, "网络异常");
        }
    }

    /**
     * 提交详情
     */
    private void submitAdvice() {
        // 判断网络是否可用
        if (HttpHelper.isNetworkAvailable(BaseActivity.appContext)) {
            // The sign is computed after the other three entries are added, so it covers them in
            // their insertion order; the reply is message 10012.
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            parameters.put("advice_id", recordId);
            parameters.put("user_id", UserPrefs.getUserId(this));
            parameters.put("post_date_time", postTime);
            parameters.put("sign", WTXUtils.getSignUpPhp(parameters));

            HttpHelper.sendPostSimple(BaseActivity.appContext, parameters,
                    Urls.PHP + "/zd_upload_ds", handler,
                    10012);
        } else {
            ToastUtil.show(this, "网络连接失败了，请检查网络");
        }
    }

    /**
     * 请求时间
     */
    private void requestServerTime() {
        // An empty-parameter GET whose reply arrives as message 1001; offline, no request is made
        // and postTime keeps the local time it was given when the field was set up.
        if (HttpHelper.isNetworkAvailable(BaseActivity.appContext)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            HttpHelper.sendGet(BaseActivity.appContext, params, Urls.SERVER_TIME, handler, 1001);
        }
    }
}
