/*
 * Plays back a locally stored fetal monitoring record and uploads it to the server. loadData
 * parses the record's JSON into fhr1, fhr2 and toco lists and hands them to two curve views, each
 * inside a horizontal scroll view, and the two scroll views are kept aligned. A CountDownTimer2
 * drives playback: each tick advances one sample index, redraws both curves, moves the cursor
 * lines, updates the readouts and plays the recorded sound through a MediaPlayer. Dragging either
 * chart pauses playback, then restarts the timer at the time that matches the drag distance.
 * Uploads chain through one Handler: the data upload answer (what 0) stores the server id, asks
 * for the server time (1001), which triggers the advice upload (10012), and starts the audio
 * upload (1), whose answer sets the reply buttons.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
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
import com.obnovio.sdk.R;
import com.obnovio.sdk.view.CurveHorizontalScrollView;
import com.obnovio.sdk.view.CurveMonitorPlayView;

import base.BaseActivity;
import bean.AdviceResult;
import bean.MonitorFinishEvent;
import bean.TimeResponse;
import bean.UploadResponse;
import chart.FhrPoint;
import data.MonitorData;
import data.MonitorUploader;
import dialogs.ActionDialog;
import dialogs.LoadingDialog;
import entity.MonitorRecord;
import events.EventCenter;
import monitor.MonitorManager;
import app.net.ApiUrls;
import app.net.GzipCompressor;
import app.net.HttpHelper;
import app.net.JsonHelper;
import result.ActionResponse;
import app.common.ChartJsonBuilder;
import app.common.ConfigPrefs;
import app.common.CountDownTimer2;
import app.common.DateFormatter;
import app.common.ParamUtil;
import app.common.TimeFormatter;
import app.common.ToastUtil;
import app.common.UserPrefs;
import widget.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本地记录
 */
public class LocationDetailsActivity extends BaseActivity implements View.OnClickListener, CurveHorizontalScrollView.CurveOnScrollViewListener {

    /**
     * onScrolled keeps both scroll views at the same offset, so scrolling either one moves the
     * other.
     */
    private CurveHorizontalScrollView upperScrollView;
    private CurveHorizontalScrollView lowerScrollView;

    /**
     * The upper view draws fhr1 together with toco and the lower view draws fhr2. Every tick
     * advances both by the same sample index.
     */
    private CurveMonitorPlayView upperPlayView;
    private CurveMonitorPlayView lowerPlayView;

    /**
     * Static, and overwritten in loadData from the record's duration before the views are
     * configured. The x range of both charts is this value times 60 seconds, e.g. 20 minutes gives
     * 1200.
     */
    private static int MONITOR_MINUTE = 20;// 监测时间 单位 分钟
    /**
     * Built in loadData with one FhrPoint per fhr1 sample, then split by initData into the three
     * integer lists below.
     */
    private ArrayList<FhrPoint> fhrXtbList;
    /**
     * Filled by initData in sample order. onTick reads fhr1List and fhr2List at the timer's index,
     * so that index is the sample number.
     */
    private List<Integer> fhr1List = new ArrayList<>();
    private List<Integer> fhr2List = new ArrayList<>();
    private List<Integer> tocoList = new ArrayList<>();

    private ImageView playOrPause_imgv;
    private ImageView bottomBack_imgv;
    private TextView upperValue_tv;
    private TextView lowerValue_tv;
    /**
     * Created in initTimer. The touch listeners and the button handlers dereference it, so they
     * depend on loadData having run.
     */
    private CountDownTimer2 countDownTimer;
    /**
     * True while playback runs. The play button flips it, a press on a chart clears it and
     * releasing the chart sets it again.
     */
    private boolean isPlay;
    private TextView time_tv;
    /**
     * Played time in milliseconds, saved when playback pauses. The play button restarts the timer
     * from it, and onFinish and onReset set it to zero.
     */
    private long progress;

    /**
     * Parsed from the record's JSON in loadData. It feeds the chart lists and, after
     * ChartJsonBuilder rebuilds it, the upload payload.
     */
    private MonitorData mData;
    private LoadingDialog loadingDialog;
    private MonitorRecord record;
    /**
     * Saves upload and audio state for the local record after the server answers.
     */
    private MonitorUploader monitorUploader; // 上传记录
    private TextView upperName_tv;
    private ImageView upperStatus_imgv;

    private LinearLayout upperLine;
    private LinearLayout lowerLine;

    /**
     * Layout params of the two vertical cursor lines; the left margin is the cursor's x on screen.
     * init fetches them again, and onReset calls init.
     */
    private FrameLayout.LayoutParams upperLayoutParams;
    private FrameLayout.LayoutParams lowerLayoutParams;

    /**
     * Inclusive normal band for fhr1. onTick shows the normal color and green lamp when 110 <=
     * fhr1 <= 160; e.g. 165 shows the warning state. Both charts also receive these bounds.
     */
    private int safeMax = 160;
    private int safeMin = 110;

    /**
     * Screen width in pixels, set by the play view setup methods. Once the chart starts scrolling,
     * the cursor line stays at half this width.
     */
    private int screenWidth;

    private MediaPlayer mediaPlayer;
    /**
     * Path of the recorded audio. When it is null, onStart plays the curves without sound.
     */
    private String soundPath;
    private ImageView imageView;

    /**
     * upReplyLayout holds the upload button (upImg, upText) and reLl holds the reply button (img,
     * text). The show methods switch these between the upload, retry and waiting-for-reply states.
     */
    private RelativeLayout upReplyLayout;
    private TextView upText;
    private TextView text;
    private TextView replyName_tv;

    private ImageView upImg;
    private ImageView img;

    /**
     * Server id of the uploaded record, set by a successful data upload. The audio upload, the
     * advice upload and the opened detail screens all send it. When it is empty, the confirm
     * dialog uploads the data before anything else.
     */
    private String id;
    /**
     * Upload time in epoch seconds, taken from the server time response or, as a fallback, the
     * device clock. It is sent with the advice upload.
     */
    private String postTime;
    private ImageView closeImg;
    private RelativeLayout reLl;

    /**
     * Binds the views and reads the MonitorRecord passed as the "Record" extra. loadData
     * dereferences the record and these views, so it needs this method to have run first.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_location_details);
        appContext = this;
        findViewById(R.id.iv_chart_detail_details_back).setOnClickListener(this);
        TextView nameTv = (TextView) findViewById(R.id.tv_chart_detail_details_name);
        nameTv.setText("本地记录详情");

        Intent intent = getIntent();
        record = (MonitorRecord) intent.getSerializableExtra("Record");

        upperScrollView = (CurveHorizontalScrollView) findViewById(R.id.upper_hsv);
        upperPlayView = (CurveMonitorPlayView) findViewById(R.id.upper_play_lineCurve_pic);
        lowerScrollView = (CurveHorizontalScrollView) findViewById(R.id.lower_hsv);
        lowerPlayView = (CurveMonitorPlayView) findViewById(R.id.lower_play_lineCurve_pic);

        upperValue_tv = (TextView) findViewById(R.id.upper_fhr_value);
        upperStatus_imgv = (ImageView) findViewById(R.id.upper_fhr_lamp_imgv);
        upperName_tv = (TextView) findViewById(R.id.upper_fhr);
        lowerValue_tv = (TextView) findViewById(R.id.lower_fhr_value);

        upperLine = (LinearLayout) findViewById(R.id.upper_line);
        lowerLine = (LinearLayout) findViewById(R.id.lower_line);

        replyName_tv = (TextView) findViewById(R.id.tv_chart_location_details_reply);
        time_tv = (TextView) findViewById(R.id.time_all);
        playOrPause_imgv = (ImageView) findViewById(R.id.bottom_play);
        bottomBack_imgv = (ImageView) findViewById(R.id.bottom_back);
        imageView = (ImageView) findViewById(R.id.bottom_play_stop);

        upReplyLayout = (RelativeLayout) findViewById(R.id.up_layout);
        upImg = (ImageView) findViewById(R.id.up_img);
        upText = (TextView) findViewById(R.id.up_name);
        // text and replyName_tv refer to the same TextView. The handlers and the show methods
        // change it through text.
        text = (TextView) findViewById(R.id.tv_chart_location_details_reply);
        img = (ImageView) findViewById(R.id.iv_chart_location_details_reply);
        reLl = (RelativeLayout) findViewById(R.id.rl_chart_location_details_reply);

        playOrPause_imgv.setOnClickListener(this);
        bottomBack_imgv.setOnClickListener(this);
        upImg.setOnClickListener(this);
        imageView.setOnClickListener(this);
        img.setOnClickListener(this);

        // Tapping the close icon hides the upload tip banner.
        tipLayout = (RelativeLayout) findViewById(R.id.rl_chart_upload_tip);
        closeImg = (ImageView) findViewById(R.id.iv_chart_upload_tip_cross);
        closeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Both charts share the same drag-to-seek logic. ACTION_DOWN saves the played time and pauses
     * the timer and the sound. ACTION_UP converts the scroll change since the press into seconds
     * through the play view and adds it to the saved time; e.g. 60000 ms saved plus a drag the
     * view maps to 15 s restarts at 75000 ms. Returning false leaves the touch to the scroll view,
     * so it still scrolls.
     */
    private void setupTouchListeners() {
        upperScrollView.setOnTouchListener(new View.OnTouchListener() {
            int startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPlay = false;
                        startX = upperScrollView.getScrollX();
                        progress = countDownTimer.getPlayedTime();
                        countDownTimer.cancel();
                        mediaPlayer.pause();
                        playOrPause_imgv.setImageResource(R.drawable.bottom_play);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        isPlay = true;
                        int scrollX = upperScrollView.getScrollX();
                        // distance is negative when the drag moves back toward the start of the
                        // chart.
                        int distance = scrollX - startX;
                        mSeconds = upperPlayView.toSeconds(distance);
                        mCurPlayedTime = progress + (long) mSeconds * 1000;
                        countDownTimer.cancel();
                        // The timer is restarted rather than resumed. onStart therefore runs
                        // again: it resets the curves, reloads the sound and seeks it to the new
                        // time.
                        countDownTimer.start(mCurPlayedTime);
                        break;
                }
                return false;
            }
        });

        // Same seek logic as the upper chart, measured on the lower scroll view.
        lowerScrollView.setOnTouchListener(new View.OnTouchListener() {
            int startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPlay = false;
                        startX = lowerScrollView.getScrollX();
                        progress = countDownTimer.getPlayedTime();
                        countDownTimer.cancel();
                        mediaPlayer.pause();
                        playOrPause_imgv.setImageResource(R.drawable.bottom_play);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        isPlay = true;
                        int scrollX = lowerScrollView.getScrollX();
                        int distance = scrollX - startX;
                        mSeconds = lowerPlayView.toSeconds(distance);
                        mCurPlayedTime = progress + (long) mSeconds * 1000;
                        countDownTimer.cancel();
                        countDownTimer.start(mCurPlayedTime);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Absolute playback position in milliseconds, computed when the touch is released and passed
     * to the timer's start.
     */
    long mCurPlayedTime;// 已经播放声音时长
    /**
     * Seconds that the last drag distance stands for on the chart.
     */
    float mSeconds;// 已经播放的标准时间

    /**
     * Record duration in milliseconds, the same value uploadMonitorData compares with 10 * 60 *
     * 1000. It is the timer's total length.
     */
    private int duration; // 总时长

    /**
     * Creates the playback timer with the record duration and a 500 ms tick. It then installs the
     * drag listeners, which need the timer to exist. Each tick takes one sample from the lists.
     */
    private void initTimer() {

        countDownTimer = new CountDownTimer2(duration, 500) {

            // Position in the sample lists. onStart sets it from the start time, each successful
            // tick adds one, and onReset sets it to zero.
            private int index;

            @Override
            public void onStart(long millisUntilFinished) {

                upperPlayView.reset();
                lowerPlayView.reset();

                playOrPause_imgv.setImageResource(R.drawable.bottom_pause);
                index = (int) (getStartTime() / getInterval());
                // 初始化在屏幕中移动的线 开始时在起始点左侧的第一个点
                upperLayoutParams.setMargins(upperPlayView.getPaddingLeft(), 0, 0, 0);
                lowerLayoutParams.setMargins(upperPlayView.getPaddingLeft(), 0, 0, 0);
                // 初始化声音
                if (soundPath != null) {
                    // The player is reset and prepared again on every start so it can seek to any
                    // position. An IOException is logged, and the curves keep playing without
                    // sound.
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(soundPath);
                        mediaPlayer.prepare();
                        // seekTo takes milliseconds, the same unit as the timer's start time.
                        mediaPlayer.seekTo((int) (getStartTime()));
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // ===初始化曲线====
                upperPlayView.initCurve(index);
                lowerPlayView.initCurve(index);
                // ===初始化线的位置====
                // ===确定上下View的起始位置
                float upperPos = upperPlayView.getPlayX(index);
                int offX = screenWidth / 2;
                float upperPlayX = upperPos - offX;
                if (upperPlayX <= 0) {
                    // --最前面
                    upperLayoutParams.setMargins((int) upperPos, 0, 0, 0);
                } else {
                    // --中间部分
                    upperLayoutParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                // 如果没处于按压状态
                if (!upperScrollView.isTouching()) {
                    upperScrollView.smoothScrollTo((int) (upperPlayX), 0);
                }
                // ===确定下面View的起始位置
                float lowerPos = lowerPlayView.getPlayX(index);
                float lowerPlayX = lowerPos - screenWidth / 2;
                if (lowerPlayX <= 0) {
                    // --最前面
                    lowerLayoutParams.setMargins((int) lowerPos, 0, 0, 0);
                } else {
                    // --中间部分
                    lowerLayoutParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                // 如果没处于按压状态，与上面View滚动到同一位置
                if (!lowerScrollView.isTouching()) {
                    // The lower chart scrolls to the upper chart's offset so the two stay aligned.
                    lowerScrollView.smoothScrollTo((int) upperPlayX, 0);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {

                time_tv.setText("当前时间：" + TimeFormatter.formatTime(getPlayedTime()));

                int fhr1 = 0;
                int fhr2 = 0;
                // Once index passes the end of the lists, get throws. The exception is logged, the
                // index stops increasing and only the cursor positioning below runs.
                try {
                    fhr1 = fhr1List.get(index);
                    fhr2 = fhr2List.get(index);
                    upperPlayView.playTo(index);
                    upperPlayView.postInvalidate();
                    lowerPlayView.playTo(index);
                    lowerPlayView.postInvalidate();
                    index++;
                    // 胎心率数据处理--------------------------
                    String fhrs2Str = String.valueOf(fhr2);
                    lowerValue_tv.setText("" + fhrs2Str);
                    // A zero fhr1 shows as "--". Other values are masked to their low 8 bits, so
                    // values 1 to 255 show unchanged.
                    upperValue_tv.setText(fhr1 == 0 ? "--" : String.valueOf(fhr1 & 0xff));
                    // An fhr1 of 0 is outside 110 to 160, so a missing reading also shows the
                    // warning state.
                    if (fhr1 >= safeMin && fhr1 <= safeMax) {
                        upperValue_tv.setTextColor(appContext.getResources().getColor(R.color.normal_text_color));
                        upperName_tv.setTextColor(appContext.getResources().getColor(R.color.normal_text_color));
                        upperStatus_imgv.setImageResource(R.drawable.status_green_chart);
                    } else {
                        upperValue_tv.setTextColor(appContext.getResources().getColor(R.color.abnormal_text_color));
                        upperName_tv.setTextColor(appContext.getResources().getColor(R.color.abnormal_text_color));
                        upperStatus_imgv.setImageResource(R.drawable.status_warn_chart);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 上下View的线的位置
                // 确定上面View的线的位置
                float half = screenWidth / 2;
                float upperPos = upperPlayView.getPlayX(index);
                float upperLineX = upperPos - half;
                if (upperLineX <= 0) {
                    // --最前面
                    upperLayoutParams.setMargins((int) upperPos - 3, 0, 0, 0);
                } else {
                    // --中间部分
                    upperLayoutParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                if (!upperScrollView.isTouching()) {
                    upperScrollView.smoothScrollTo((int) upperLineX, 0);
                }
                // 确定下面View的线的位置，与上面View保持一致
                float lowerLineX = lowerPlayView.getPlayX(index);
                lowerLineX = lowerLineX - half;
                if (lowerLineX <= 0) {
                    // --最前面
                    lowerLayoutParams.setMargins((int) upperPos - 3, 0, 0, 0);
                } else {
                    // --中间部分
                    lowerLayoutParams.setMargins(screenWidth / 2, 0, 0, 0);
                }
                if (!lowerScrollView.isTouching()) {
                    lowerScrollView.smoothScrollTo((int) upperLineX, 0);
                }
            }

            @Override
            public void onFinish() {
                onTick(duration);
                isPlay = false;
                progress = 0;
                playOrPause_imgv.setImageResource(R.drawable.bottom_play);
                ToastUtil.show(getApplicationContext(), "播放结束");
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            @Override
            public void onReset() {
                progress = 0;
                index = 0;
                upperPlayView.reset();
                upperScrollView.smoothScrollTo(0, 0);
                lowerPlayView.reset();
                lowerScrollView.smoothScrollTo(0, 0);
                init();
            }

        };

        // The listeners read countDownTimer, so they are installed only after it exists.
        setupTouchListeners();
    }

    /**
     * 获取服务器时间
     */
    private void fetchServerTime() {
        // Requests the server time with an empty parameter map. The answer reaches the handler as
        // what 1001, which stores postTime and then calls uploadAdvice. Without a network no
        // request is sent, so this path never reaches the advice upload.
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> postMap = new LinkedHashMap<String, String>();
            HttpHelper.sendGet(appContext, postMap, "https://api.example/?hid=1&m=api&ac=gettime",
                    handler, 1001);
        }
    }


    /**
     * Opens the cloud record screen for the uploaded record, passing the server id, the sound path
     * and the duration in minutes. It then finishes this screen so back does not return to the
     * local copy.
     */
    private void openCloudDetails() {
        Intent intent = new Intent(appContext, CloudDetailsActivity.class);
        intent.putExtra("monitor_finish", true);
        intent.putExtra("jianceId", id);
        intent.putExtra("soundpath", record.getSoundPath());
        int min = ParamUtil.toMinutes(record.getDuration());
        intent.putExtra("minute", min);
        startActivity(intent);
        LocationDetailsActivity.this.finish();
    }

    /**
     * Accepts data only when the sum of its positive fhr1 values exceeds 2100. Zero and negative
     * samples are skipped, and the loop stops at the first sample that crosses the threshold. E.g.
     * fifteen samples of 150 sum to 2250 and pass, while fourteen sum to exactly 2100 and fail.
     * Null data or a null fhr1 list returns false.
     */
    private boolean isDataValid(MonitorData data) {
        int checked = 0;
        boolean result = true;
        boolean isTimeValid = false;
        if (data != null && data.getFhr1() != null) {
            for (Integer value : data.getFhr1()) {
                if (value > 0) {
                    checked += value;
                    if (checked > 21 * 100) {
                        isTimeValid = true;
                        break;
                    }
                    result = true;
                }
            }
        }
        if (!result || !isTimeValid) {
            result = false;
        }
        return result;
    }

    /**
     * Caches the layout params of the cursor lines and moves both lines to the left padding of
     * their charts. It runs during loading and from the timer's onReset.
     */
    private void init() {
        // 初始化在屏幕中移动的线 开始时在起始点左侧的最前面
        upperLayoutParams = (FrameLayout.LayoutParams) upperLine.getLayoutParams();
        lowerLayoutParams = (FrameLayout.LayoutParams) lowerLine.getLayoutParams();
        upperLayoutParams.setMargins(upperPlayView.getPaddingLeft(), 0, 0, 0);
        lowerLayoutParams.setMargins(lowerPlayView.getPaddingLeft(), 0, 0, 0);

    }

    @Override
    public void loadData() {
        mediaPlayer = new MediaPlayer();
        monitorUploader = new MonitorUploader(appContext);
        // 音频路径
        soundPath = record.getSoundPath();

        // For a record not uploaded yet (status 0), when the "monitor_finish" preference is 1, it
        // ends the monitor session and posts a MonitorFinishEvent(1).
        if (record.getUploadStatus() == 0) {
            if (ConfigPrefs.getInt(this, "monitor_finish", -1) == 1) {
                MonitorManager.finishMonitor(getApplicationContext());
                EventCenter.getDefault().post(new MonitorFinishEvent(1));
            }
        }

        // Must run before the view setup methods, which size the x axis from MONITOR_MINUTE.
        MONITOR_MINUTE = ParamUtil.toMinutes(record.getDuration());
        String jsonStr = record.getData();
        Gson gson = new Gson();
        // Gson maps the stored JSON onto MonitorData.
        mData = gson.fromJson(jsonStr, MonitorData.class);
        List<Integer> fhr1Values = mData.getFhr1();
        List<Integer> afmValues = mData.getAfm();

        List<Integer> tocoValues = mData.getToco();
        List<Integer> fhr2Values = mData.getFhr2();

        duration = record.getDuration();

        fhrXtbList = new ArrayList<FhrPoint>();
        for (int i = 0; i < fhr1Values.size(); i++) {
            FhrPoint fhrPoint = new FhrPoint();
            fhrPoint.setFhr1(fhr1Values.get(i));
            fhrPoint.setAfm(afmValues.get(i));
            fhrPoint.setToco(tocoValues.get(i));
            fhrPoint.setFhr2(fhr2Values.get(i));
            fhrXtbList.add(fhrPoint);
        }
        // Order matters here. First come the scroll listeners, then the view parameters and
        // screenWidth, then init for the cursor params that the timer's onStart uses.
        setupSuoAndShuFangView();
        setUpperPlayViewParam();
        setLowerPlayViewParam();
        init();
        initData(fhrXtbList);
        // Runs last, once the data and views are ready. Only records whose superId is "0" upload
        // automatically.
        startAutoUpload();
    }

    /**
     * 初始化数据，创建播放计时器
     */
    private void initData(ArrayList<FhrPoint> fhrXtbList) {
        for (FhrPoint fhrPoint : fhrXtbList) {
            int fhr1 = fhrPoint.getFhr1();
            int fhr2 = fhrPoint.getFhr2();
            int toco = fhrPoint.getToco();
            fhr1List.add(fhr1);
            fhr2List.add(fhr2);
            tocoList.add(toco);
        }
        upperPlayView.setFhrs(fhr1List);
        upperPlayView.setTocos(tocoList);
        lowerPlayView.setFhrs(fhr2List);
        // 初始化定时器
        initTimer();
    }

    /**
     * Uploads the record's samples and metadata. For users not flagged by isLocationMonitored, it
     * refuses with a toast any recording shorter than 10 minutes (600000 ms) or failing
     * isDataValid. The sample JSON is gzip-compressed. Whichever endpoint superId selects, the
     * answer reaches the handler as what 0.
     */
    private void uploadMonitorData() {
        if (HttpHelper.isNetworkAvailable(BaseActivity.appContext)) {
            if (!UserPrefs.isLocationMonitored(this)) {

                if (record.getDuration() < 10 * 60 * 1000) {
                    Toast.makeText(BaseActivity.appContext, "胎心数据不满10分钟，请重新监护", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isDataValid(mData)) {
                    Toast.makeText(BaseActivity.appContext, "胎心数据无效，请重新监护", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            loadingDialog = new LoadingDialog();
            loadingDialog.createDialog(BaseActivity.appContext, "正在上传监控数据...");
            loadingDialog.showDialog();
            String data = ChartJsonBuilder.buildJson(mData);
            String tocoData = ChartJsonBuilder.buildSimpleJson(mData);
            data = GzipCompressor.compress(data);
            LinkedHashMap postMap = new LinkedHashMap();
            postMap.put("data", data);
            postMap.put("tocoData", tocoData);
            postMap.put("intentions", record.getIntentions());
            postMap.put("jianceshichang", "" + record.getDuration());
            // A monitor time containing "-" is treated as already formatted. Otherwise it is epoch
            // seconds and is multiplied by 1000 for the millisecond formatter, e.g. 1000 s becomes
            // 1000000 ms.
            if (record.getMonitorTime().contains("-")) {
                postMap.put("jiancetime", record.getMonitorTime());
            } else {
                postMap.put("jiancetime", DateFormatter.format(Long.parseLong(record.getMonitorTime()) * 1000));
            }
            postMap.put("mood", record.getMood());
            postMap.put("userId", UserPrefs.getUserId(BaseActivity.appContext));
            postMap.put("yunzhou", record.getGestationalWeek());
            postMap.put("isContainToco", "" + ParamUtil.containsToco(record.getTocoData()));
            // superId "1" goes to the superDataUpload URL. Any other value goes to dataUpload,
            // with superId sent as "0".
            if ("1".equals(record.getSuperId())) {
                postMap.put("superId", "1");
                HttpHelper.sendPost(appContext, postMap, ApiUrls.superDataUpload, handler, 0);
            } else {
                postMap.put("superId", "0");
                HttpHelper.sendPost(appContext, postMap, ApiUrls.dataUpload, handler, 0);
            }

        } else {
            ToastUtil.show(BaseActivity.appContext, getString(R.string.no_internet));
        }

    }

    /**
     * 上方曲线属性
     */
    private void setUpperPlayViewParam() {
        // 获得屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // 设置滚动视图宽度为屏幕宽度
        ViewGroup.LayoutParams lp1 = upperScrollView.getLayoutParams();
        lp1.width = screenWidth;
        upperScrollView.setLayoutParams(lp1);

        // 设置顶部的TopcurveView滑动的最右端点为监测时间最后一秒时位置
        upperPlayView.setxMax(MONITOR_MINUTE * 60);
        upperPlayView.setxMin(0);
        upperPlayView.setyMax(220);
        upperPlayView.setyMin(40);
        upperPlayView.setLimitMin(60);
        upperPlayView.setLimitMax(210);
        upperPlayView.setSafeMax(safeMax);
        upperPlayView.setSafeMin(safeMin);
    }

    /**
     * 下方曲线属性
     */
    private void setLowerPlayViewParam() {
        // 获得屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // 设置滚动视图宽度为屏幕宽度
        ViewGroup.LayoutParams lp1 = lowerScrollView.getLayoutParams();
        lp1.width = screenWidth;
        lowerScrollView.setLayoutParams(lp1);

        // 设置底部View滑动的最右端点为监测时间最后一秒时位置
        lowerPlayView.setxMax(MONITOR_MINUTE * 60);
        lowerPlayView.setxMin(0);
        lowerPlayView.setyMax(110);
        lowerPlayView.setyMin(0);
        lowerPlayView.setLimitMin(0);
        lowerPlayView.setLimitMax(100);
        lowerPlayView.setSafeMax(safeMax);
        lowerPlayView.setSafeMin(safeMin);
        lowerPlayView.setDefaltNonormalColor(this.getResources()
                .getColor(R.color.color_grilad));
        lowerPlayView.setHuaxianJianDuan(100);
        lowerPlayView.setIsdrawRedPoints(false);

    }

    /**
     * Draws both scroll views in software layers. It registers this activity as their scroll
     * listener so onScrolled can keep them aligned.
     */
    private void setupSuoAndShuFangView() {
        upperScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lowerScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        upperScrollView.setOnScrollViewListener(this);
        lowerScrollView.setOnScrollViewListener(this);

    }

    private void startAutoUpload() {
        // isAuto is set before the upload so that the handler's what 0 branch moves on to the
        // audio upload instead of opening the cloud screen.
        isAuto = true;
        if ("0".equals(record.getSuperId())) {
            uploadMonitorData();
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // In auto mode the loading dialog stays up, because uploadAudio reuses it
                        // with a new message.
                        if (!isAuto) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog();
                            }
                        }
                        try {
                            String result = msg.obj + "";
                            String json = JsonHelper.parseResult(appContext,
                                    result);
                            if (!TextUtils.isEmpty(json)) {
                                UploadResponse response = JsonHelper.fromJson(
                                        json, UploadResponse.class);
                                // On success the server id is stored and the local record is
                                // marked uploaded. The server-time request then starts the advice
                                // upload alongside the next step.
                                if (response.status == 1) {// 请求成功
                                    id = response.id;
                                    monitorUploader.updateUploadState(record.getRecordId(),
                                            "1", record.getSoundPath(), id);
                                    // 获取服务器时间
                                    fetchServerTime();
                                    if (!isAuto) {
                                        ToastUtil.show(appContext, "监护数据上传成功");
                                        if (HttpHelper.isNetworkAvailable(appContext)) {
                                            openCloudDetails();
                                        } else {
                                            showUploadingState();
                                        }
                                    } else {
                                        // In auto mode the audio file upload follows, and its
                                        // answer arrives as what 1.
                                        if (HttpHelper.isNetworkAvailable(appContext)) {
                                            uploadAudio();
                                        } else {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismissDialog();
                                            }
                                        }
                                    }
                                } else {
                                    // A rejected upload shows the upload button again with the
                                    // server's message.
                                    showUploadFhrButton();
                                    ToastUtil.show(appContext, response.msg);
                                    loadingDialog.dismissDialog();
                                }
                            } else {
                                showUploadFhrButton();
                                ToastUtil.show(appContext, getString(R.string.no_internet));
                                loadingDialog.dismissDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showUploadFhrButton();
                            loadingDialog.dismissDialog();
                        }
                        break;
                    case 1:
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog();
                        }
                        try {
                            String result = msg.obj + "";
                            String json = JsonHelper.parseResult(appContext,
                                    result);
                            if (!TextUtils.isEmpty(json)) {
                                ActionResponse response = JsonHelper.fromJson(
                                        json, ActionResponse.class);
                                // On success the audio state is saved for this id. Users flagged
                                // by isLocationMonitored see the waiting-for-reply state, and
                                // other users are taken to the cloud detail screen. Any failure
                                // leaves the upload button labelled to retry the audio upload.
                                if (response.getStatus() == 1) {// 标记成功
                                    monitorUploader.updateAudioState(id, "1");
                                    if (HttpHelper.isNetworkAvailable(appContext)) {
                                        if (UserPrefs.isLocationMonitored(LocationDetailsActivity.this)) {
                                            upReplyLayout.setVisibility(View.GONE);
                                            reLl.setVisibility(View.VISIBLE);
                                            img.setImageResource(R.drawable.advice_monitor_up);
                                            text.setText("等待回复");
                                        } else {
                                            openCloudDetails();
                                        }
                                    } else {
                                        upReplyLayout.setVisibility(View.GONE);
                                        reLl.setVisibility(View.VISIBLE);
                                        ToastHelper.show(LocationDetailsActivity.this, getString(R.string.no_internet));
                                    }
                                } else {
                                    showRecordTypeState();
                                }
                            } else {
                                showRecordTypeState();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            String data = msg.obj + "";
                            String json = JsonHelper.parseResult(appContext,
                                    data);
                            if (!TextUtils.isEmpty(json)) {
                                AdviceResult adviceResult = JsonHelper.fromJson(json,
                                        AdviceResult.class);
                                if (adviceResult.getStatus() == 1) {//听取建议成功
                                    openCloudDetails();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 继续按服务器时间结果处理
                    case 1001: {
                        String result = msg.obj + "";
                        String json = JsonHelper.parseResult(appContext,
                                result);
                        if (!TextUtils.isEmpty(json)) {
                            TimeResponse timeResponse = JsonHelper.fromJson(
                                    json, TimeResponse.class);
                            // When no usable server time is available, the device clock in epoch
                            // seconds is used, so uploadAdvice gets a post time either way.
                            if (timeResponse != null
                                    && timeResponse.getStatus() == 1) {
                                postTime = timeResponse.getTime();
                            } else {
                                postTime = String.valueOf(System
                                        .currentTimeMillis() / 1000);
                            }
                        } else {
                            postTime = String.valueOf(System
                                    .currentTimeMillis() / 1000);
                        }
                        uploadAdvice();// 服务器时间返回后，上传建议
                        break;
                    }
                    // The advice upload answer is only logged.
                    case 10012:
                        String jsonResult = msg.obj + "";
                        Log.e("TAG", "handleMessage: " + JsonHelper.parseResult(appContext, jsonResult));

                        break;
                }
            }

        };
    }


    private boolean isAuto = true;


    /**
     * Used after a successful manual upload without a network. Flagged users get the upload area
     * with the reply label set to waiting, and other users get the upload button again.
     */
    private void showUploadingState() {
        if (UserPrefs.isLocationMonitored(this)) {
            upReplyLayout.setVisibility(View.VISIBLE);
            reLl.setVisibility(View.GONE);
            img.setImageResource(R.drawable.advice_monitor_up);
            text.setText("等待回复");
        } else {
            showUploadFhrButton();
        }
    }

    private RelativeLayout tipLayout;


    /**
     * Copies a scroll of one chart onto the other so both show the same time range.
     */
    @Override
    public void onScrolled(CurveHorizontalScrollView scrollView, int x, int y, int oldx,
                           int oldy) {
        if (scrollView == upperScrollView) {
            lowerScrollView.scrollTo(x, y);
        } else if (scrollView == lowerScrollView) {
            upperScrollView.scrollTo(x, y);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_chart_detail_details_back) {
            finish();
        }
        if (v.getId() == R.id.bottom_play) {
            if (isPlay) {
                isPlay = false;
                progress = countDownTimer.getPlayedTime();
                countDownTimer.cancel();
                mediaPlayer.pause();
                playOrPause_imgv.setImageResource(R.drawable.bottom_play);
            } else {
                isPlay = true;
                if (countDownTimer != null) {
                    countDownTimer.start(progress);
                }
            }
        }
        if (v.getId() == R.id.up_img) {
            if (!HttpHelper.isNetworkAvailable(this)) {
                ToastUtil.show(this, getString(R.string.no_internet));
                return;
            }
            if ("上传胎心".equals(upText.getText().toString().trim())) {
                showConfirmDialog();
            } else if ("上传胎音".equals(upText.getText().toString().trim())) {
                uploadAudio();
            }
        }
        if (v.getId() == R.id.iv_chart_location_details_reply) {
            if (!HttpHelper.isNetworkAvailable(this)) {
                ToastUtil.show(this, getString(R.string.no_internet));
                return;
            }
            String replyLabel = text.getText().toString().trim();
            if ("等待回复".equals(replyLabel)) {
                Intent intent = new Intent(appContext,
                        ReplyDetailsActivity.class);
                intent.putExtra("jianceId", "" + id);
                intent.putExtra("yuanIorO", "1");
                intent.putExtra("wait", "等待回复");
                startActivity(intent);
            }
        }
        if (v.getId() == R.id.bottom_play_stop) {
            countDownTimer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 上传建议
     */
    private void uploadAdvice() {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> postMap = new LinkedHashMap<String, String>();
            postMap.put("advice_id", id);
            postMap.put("user_id", UserPrefs.getUserId(this));
            postMap.put("post_date_time", postTime);
            postMap.put("sign", ParamUtil.sign(postMap));
            HttpHelper.sendPostSimple(appContext, postMap, ApiUrls.adviceBase + "/zd_upload_ds",
                    handler, 10012);
        } else {
            ToastUtil.show(this, "网络连接失败了，请检查网络");
        }
    }


    /**
     * Shows the upload area and hides the reply area. It sets the reply label to "上传胎心" with the
     * cloud icon.
     */
    private void showUploadFhrButton() {
        text.setText("上传胎心");
        img.setImageResource(R.drawable.advice_monitor_cloud);
        upReplyLayout.setVisibility(View.VISIBLE);
        reLl.setVisibility(View.GONE);
    }

    /**
     * Shown after an audio upload fails. Both areas become visible, with the upload label set to
     * retry the audio. Flagged users see a waiting-for-reply button, and other users see an
     * ask-the-doctor button.
     */
    private void showRecordTypeState() {
        if (UserPrefs.isLocationMonitored(this)) {
            upText.setText("上传胎音");
            upImg.setImageResource(R.drawable.advice_monitor_cloud);
            text.setText("等待回复");
            img.setImageResource(R.drawable.advice_monitor_up);
            upReplyLayout.setVisibility(View.VISIBLE);
            reLl.setVisibility(View.VISIBLE);
        } else {
            upText.setText("上传胎音");
            upImg.setImageResource(R.drawable.advice_monitor_cloud);
            text.setText("问医生");
            img.setImageResource(R.drawable.monitor_doctor);
            upReplyLayout.setVisibility(View.VISIBLE);
            reLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * * 弹窗，是否继续上传胎心
     */
    private void showConfirmDialog() {
        final ActionDialog dialog = new ActionDialog(this);
        dialog.show();
        dialog.setListener(new ActionDialog.ActionListener() {

            @Override
            public void onConfirm(Object... params) {
                dialog.dismiss();
                isAuto = true;
                if (TextUtils.isEmpty(id)) {
                    uploadMonitorData();
                } else {
                    uploadAudio();
                }
            }

            @Override
            public void onCancel(Object... params) {
                dialog.dismiss();
                isAuto = true;
                uploadMonitorData();
            }
        });

    }

    /**
     * 上传胎音
     */
    private void uploadAudio() {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            if (loadingDialog != null) {
                loadingDialog.setMessage("上传胎音文件中...");
            }

            LinkedHashMap<String, String> postMap = new LinkedHashMap<String, String>();
            postMap.put("jianceId", id);

            LinkedHashMap<String, String> filePath = new LinkedHashMap<String, String>();
            filePath.put("taiyin", record.getSoundPath());
            HttpHelper.sendMultipartPost(appContext, postMap, filePath,
                    ApiUrls.audioUpload, handler, 1);
        } else {
            ToastUtil.show(this, getString(R.string.no_internet));
        }
    }

}
