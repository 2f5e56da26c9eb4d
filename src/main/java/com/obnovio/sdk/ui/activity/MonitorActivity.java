/*
 * Runs the screen for one fetal-monitoring session. startMonitoring clears MonitorBuffers and both
 * curve views, and is called when dakai is tapped or when startCountDownTimer finishes; either
 * path then starts NSTService with the session length, start time and voice file name. fmTimer
 * reads ParseData.currentRate once every interval ms, plots fhr1 on the first curve and toco on
 * the second, colours the readouts against safeMin–safetyMaximum, and posts DELAYTIME_BEGIN to the
 * shared handler to advance the elapsed label. The two horizontal scroll views mirror each other
 * through onScrolled and follow the newest point unless they were touched in the last 2 s.
 * resumeSession and onWindowFocusChanged rebuild the curves from MonitorBuffers while the service
 * is monitoring, and uploadRecord saves a Record and then posts TOFINISH.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.view.BaseHorizontalScrollView;
import com.obnovio.sdk.view.BubbleLayout;
import com.obnovio.sdk.view.TocoCurveMonitorDetialView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.parse.ParseData;
import base.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import rx.functions.Action1;
import data.MonitorBuffers;
import data.MonitorData;
import com.obnovio.sdk.db.RecordDao;
import client.ServiceClient;
import dialogs.MessageDialog;
import com.obnovio.sdk.db.bean.Record;
import event.StopEvent;
import com.obnovio.sdk.net.Urls;
import app.net.HttpHelper;
import app.net.JsonHelper;
import response.ServerResponse;
import response.TimeResponse;
import rx.android.schedulers.AndroidSchedulers;
import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.R;
import app.common.AppLog;
import app.common.AudioRecorder;
import app.common.ClientHolder;
import app.common.ConfigPrefs;
import app.common.DeviceIdUtil;
import app.common.FixedRateCountDownTimer;
import rx.schedulers.Schedulers;
import app.common.ListUtils;
import com.obnovio.sdk.utils.WTXUtils;
import app.common.PopupHelper;
import app.common.StorageUtil;
import app.common.TimeFormatter;
import app.common.ToastUtil;
import app.common.UserPrefs;

/**
 * 正在监护
 * 
 */
public class MonitorActivity extends BaseActivity implements View.OnClickListener, BaseHorizontalScrollView.OnScrollViewListener
{

    /**
     * Message codes are compared with msg.what in initHandler, next to the literal codes 1001 and
     * 9999 used for HTTP replies; each DELAYTIME_BEGIN message adds 500 ms to consumedTime and
     * rewrites tvD.
     */
    private static final int   DELAYTIME_BEGIN = 8821;  /* 更新时间 */

    /**
     * Sent 2000 ms after a finger lifts from either chart; handling it re-centres the charts and
     * clears isScrolling.
     */
    private static final int   DELAYTIME       = 100;

    /**
     * Posted by stopAndFinish; the handler finishes the screen, first opening
     * MonitorFinishActivity when exitFlag is 1.
     */
    private static final int   TOFINISH        = 7777;  /* 测量结束 */

    /**
     * Set to the current instance in initView.
     */
    public static MonitorActivity am;

    public TextView            tvPiqiSn;
    public FrameLayout         llStart;
    public LinearLayout        dakai;
    public FrameLayout         frameLayoutChart;
    public TextView            tvY;
    /**
     * Layout params of leftMarginLayout and rightMarginLayout, captured in init; they must be set
     * before startMonitoring or a timer tick uses them.
     */
    public FrameLayout.LayoutParams leftMarginParams;
    public FrameLayout.LayoutParams rightMarginParams;
    /**
     * Sampling timer for the current session, or null when none is running; built in startTimer
     * and cancelled and nulled in onPause, resumeSession, releaseResources and its own onFinish.
     */
    public FixedRateCountDownTimer fmTimer;
    public String              inOrOutSide;
    public RecordDao           recordUploader;
    public ImageView           helpImage;
    public BubbleLayout        ivYujingHelp;
    public View                firstTipView;
    public View                secondTipView;
    public ScrollView          helpScrollView;
    public LinearLayout        llChart;
    public RelativeLayout      llYanhu;
    public JSONArray           eventsJson;
    public JSONArray           recordsJson;
    public JSONObject          payloadJson;
    /**
     * Obtained from ClientHolder with this screen's handler; btn_fuwei sends the stored fuweiType
     * through it.
     */
    public ServiceClient       deviceController;
    public PopupWindow         popupWindow;
    /**
     * Display width in pixels; half of it is the offset that keeps the newest point centred in
     * each scroll view.
     */
    public int                 screenWidth;
    // 加载铃声
    public SoundPool           sp;
    public BaseHorizontalScrollView scrollViewFRH;
    public TocoCurveMonitorDetialView tocoCurveMonitorDetialView;
    public CountDownTimer      startTimer;
    public TextView            btnFinsh;
    public TextView            tvY1;
    public ImageView           ivEvent;
    public TextView            tvY2;
    public BaseHorizontalScrollView scrollVielwTOCO;
    public TocoCurveMonitorDetialView tocoCurveMonitorDetialView2;
    public TextView            tvG;
    public LinearLayout        leftMarginLayout;
    public LinearLayout        rightMarginLayout;
    public TextView            tvD;
    public ImageView           ivYujing;
    public ImageView           ivPiqi;
    public List<Integer>       valueList        = new ArrayList<Integer>();
    public List<Integer>       secondValueList  = new ArrayList<Integer>();
    public List<Integer>       thirdValueList   = new ArrayList<Integer>();
    /**
     * Inclusive bounds for fhr1: a value from 110 to 160 is drawn in colorSafe, anything else in
     * colorAlert; both curve views also get these bounds as their safe band.
     */
    public int                 safeMin       = 110; // 胎心正常值范围
    public int                 safetyMaximum = 160;
    /**
     * Set once the bubble has faded; it stops waitingRunnable from reposting itself.
     */
    public boolean             bubbleFaded    = false;
    public int                 waitingSeconds = 0;
    public Handler             bubbleHandler  = new Handler();
    /**
     * Session length in minutes; it sets the timer length (min * 60 * 1000 ms), the chart x range
     * (60 * (min + 5) s), the service extra and the finish-dialog text.
     */
    public int                 min            = 20; // 默认20
    /**
     * Tick period of fmTimer in ms; markFetalMovement divides elapsed time by it to find a point
     * index.
     */
    public long                interval       = 500;

    /**
     * Runs once a second from initView. On the sixth run the bubble fades and the loop
     * stops, so the fade begins about 6 s after the screen opens.
     */
    public Runnable waitingRunnable = new Runnable() {

        @Override
        public void run()
        {
            waitingSeconds++;

            if (waitingSeconds == 6)
            {
                fadeOutBubble(); // 慢慢消失
                bubbleFaded = true;
            }
            else if (!bubbleFaded)
            {
                // Reposting only while the fade has not happened keeps the loop alive until the
                // sixth run.
                bubbleHandler.postDelayed(waitingRunnable, 1000);
            }
        }
    };

    public int                 lastX1         = 0;
    public int                 lastY1         = 0;
    /**
     * True after showFinishDialog; while it is set, losing window focus to the dialog does not
     * wipe the curves. onStop clears it.
     */
    public boolean             dialogShown    = false;
    /**
     * Set by resumeSession when it restores a running session, so onWindowFocusChanged returns
     * early instead of rebuilding the curves a second time.
     */
    public boolean             serviceToStop  = false;
    /**
     * Copied from UserPrefs.isLocationMonitored in initData; when true, the finish button uploads
     * at once without a confirmation dialog.
     */
    public boolean             isDeviceConnected = false;
    /**
     * Keeps the first ten digits of the millisecond clock, which is the whole seconds while that
     * value has 13 digits; a successful server-time reply (message 1001) replaces it.
     */
    public String              starttime      = String.valueOf(System.currentTimeMillis()).substring(0, 10);
    /**
     * Built from starttime and rebuilt when the server time arrives; it goes to the service as
     * monitor_voice_file_name.
     */
    public String              voiceFileName  = StorageUtil.appDir + starttime + ".wav";
    /**
     * True once a session starts or is restored; from then on the back key goes through
     * showExitDialog instead of finishing at once.
     */
    public boolean             isMonitor      = false;
    /**
     * Set by the chart touch listeners; while it is true, ticks do not auto-scroll. Handling
     * DELAYTIME clears it.
     */
    public boolean             isScrolling    = false;
    /**
     * Elapsed session ms shown in tvD; it grows by 500 per DELAYTIME_BEGIN and is overwritten from
     * NSTService.monitorTime when a session is restored.
     */
    public int                 consumedTime   = 0;

    /**
     * 15 s countdown that ticks every second and shows the remaining seconds in tvY; onFinish
     * starts a session the same way a tap on dakai does.
     */
    public CountDownTimer startCountDownTimer = new CountDownTimer(15000, 1000){

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates, so 14,600 ms left shows as 14.
            long seconds = millisUntilFinished / 1000;
            tvY.setText("" + seconds);
        }

        @Override
        public void onFinish()
        {
            // startMonitoring runs first so buffers and views are reset before the service
            // receives its start extras.
            startMonitoring();
            ConfigPrefs.putBoolean(MonitorActivity.this, "save_start", true);
            ConfigPrefs.putBoolean(MonitorActivity.this, "save_database", false);
            Intent intent = new Intent(MonitorActivity.this, NSTService.class);
            intent.putExtra("is_monitor_start", true);
            intent.putExtra("monitor_time_long", min);
            intent.putExtra("monitor_start_time", starttime);
            intent.putExtra("monitor_voice_file_name", voiceFileName);
            // On Android O and later the service is started with startForegroundService, which
            // requires it to call startForeground soon afterwards; older versions use plain
            // startService.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                startForegroundService(intent);
            }else{
                startService(intent);
            }

        }

    };

    public boolean             monitorUnfinished = true;
    /**
     * Set to 1 only by finishAndUpload, and the back paths set it to 0; TOFINISH opens
     * MonitorFinishActivity only when it is 1.
     */
    public int                 exitFlag       = 0;
    /**
     * consumedTime at the last accepted mark, or 0 when there has been none; it enforces the 3000
     * ms gap for marks and for btn_fuwei.
     */
    public long                useTime        = 0;
    /**
     * Recomputed on each tick: true when fhr1 lies outside safeMin–safetyMaximum.
     */
    public boolean             heartOutOfRange = false;

    /**
     * 标记
     * 
     */
    public void markFetalMovement()
    {
        // Marks are taken only while a sampling timer exists.
        if (fmTimer != null)
        {
            long consumedTime = this.consumedTime;
            // Point index is elapsed ms divided by the tick interval: 12,000 ms with a 500 ms
            // interval gives index 24.
            int positon = (int) (consumedTime / fmTimer.getInterval());
            AppLog.logError("positon=" + positon + "  consumedtime=" + consumedTime + "   lastFMtime=" + useTime);
            // Debounce: after a mark at 12,000 ms, a tap at 14,500 is 2,500 ms later and is
            // ignored, while a tap at 15,000 is accepted.
            if (useTime == 0 || (consumedTime - useTime) >= 3000)
            {
                // 设置Position
                tocoCurveMonitorDetialView.addHeart(positon);
                tocoCurveMonitorDetialView.invalidate();
                tocoCurveMonitorDetialView2.invalidate();
                useTime = consumedTime;
                List<Integer> heartValues = MonitorBuffers.heartValues;
                // With an empty buffer the curve has already drawn the mark and useTime has moved,
                // but no position is added to MonitorBuffers.positions.
                if (ListUtils.isEmpty(heartValues))
                {
                    return;
                }
                // 将最后一个点替换为标记值
                int index = heartValues.size() - 1;
                // The newest heart sample is replaced by 1, and positions records the point index
                // of the mark.
                heartValues.remove(index);
                heartValues.add(1);
                MonitorBuffers.positions.add(positon);
            }
        }
    }

    /**
     * 开始测量
     */
    public final void startMonitoring()
    {
        // Hides the start panels and shows llYanhu, the live-session layout.
        llStart.setVisibility(View.GONE);
        frameLayoutChart.setVisibility(View.GONE);
        llChart.setVisibility(View.GONE);
        llYanhu.setVisibility(View.VISIBLE);
        isMonitor = true;
        // The message is queued and handled after this method returns on the main thread, so it
        // runs after consumedTime is zeroed below and advances it to 500.
        handler.sendMessage(handler.obtainMessage(DELAYTIME_BEGIN));
        if (startTimer != null)
        {
            startTimer.start();
        }
        if (fmTimer != null)
        {
            fmTimer.cancel();// 先取消timer
            fmTimer.start(0);// 再从0开始
        }
        consumedTime = 0;
        tvD.setText("已监测 00:00");
        // All four buffers are cleared so that a later restore from MonitorBuffers does not replay
        // the previous session.
        MonitorBuffers.tocoValues.clear();
        MonitorBuffers.fhrValues.clear();
        MonitorBuffers.secondaryValues.clear();
        MonitorBuffers.heartValues.clear();
        tocoCurveMonitorDetialView.reset();
        tocoCurveMonitorDetialView.postInvalidate();
        tocoCurveMonitorDetialView2.reset();
        tocoCurveMonitorDetialView2.postInvalidate();
        // Scroll positions return to the origin and the marker margins return to the curves' left
        // padding, matching init.
        scrollViewFRH.scrollTo(0, 0);
        scrollVielwTOCO.scrollTo(0, 0);
        leftMarginParams.setMargins(tocoCurveMonitorDetialView.getPaddingLeft(), 0, 0, 0);
        rightMarginParams.setMargins(tocoCurveMonitorDetialView2.getPaddingLeft(), 0, 0, 0);
        btnFinsh.setVisibility(View.VISIBLE);
    }

	public final void showExitDialog() {
		// Once monitor_dialog_state is 1, back finishes at once without asking.
		if (ConfigPrefs.getInt(appContext, "monitor_dialog_state", 0) == 1) {
			MonitorActivity.this.finish();
			return;
		}
		MessageDialog.Builder bb = new MessageDialog.Builder(MonitorActivity.this);
		bb.setTitle("温馨提示");
		bb.setMessage(getString(R.string.monitor_exit_tips));
		// This button only dismisses the dialog and stores the flag; the screen stays open until
		// the next back press.
		bb.setPositiveButton("以后不再显示", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ConfigPrefs.putInt(appContext, "monitor_dialog_state", 1);
			}
		});

		bb.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MonitorActivity.this.finish();
			}
		});
		bb.create().show();
	}

	/**
	 * 获取服务器时间
	 */
	public final void requestServerTime() {
		// Without a network the request is skipped silently and the local starttime is kept.
		if (!HttpHelper.isNetworkAvailable(appContext)) {
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The reply arrives on handler as message 1001, where it may replace starttime and
		// voiceFileName.
		HttpHelper.sendGet(appContext, params,
				Urls.SERVER_TIME,
				handler, 1001);
	}

	/**
	 * 内侧外侧
	 */
	public final void side() {
		if (!HttpHelper.isNetworkAvailable(appContext)) {
			ToastUtil.show(appContext,getString(R.string.network_error));
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Sends the stored inOroutSide preference, falling back to the inOrOutSide field; the
		// reply is handled as message 9999.
		params.put("inside", ConfigPrefs.getString(appContext, "inOroutSide", inOrOutSide));
		String url = Urls.LOCATION_TAG_URL + UserPrefs.getUserId(appContext);
		HttpHelper.sendGet(appContext, params, url, handler, 9999);
	}

	/**
	 * init horizontalScrollView horizontalScrollViewSize init chart
	 */
	public final void initFhrView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams lp = scrollViewFRH.getLayoutParams();
		// The scroll view is exactly one screen wide, so the half-width offsets used for centring
		// line up with it.
		lp.width = screenWidth;
		scrollViewFRH.setLayoutParams(lp);

		tocoCurveMonitorDetialView.setxMax(60 * (min + 5));// 以20分钟为例，则横轴范围为：[0s~1500s]
		tocoCurveMonitorDetialView.setxMin(0);
		tocoCurveMonitorDetialView.setyMax(220);// 纵轴范围为：[40bpm~220bpm]
		tocoCurveMonitorDetialView.setyMin(40);
		tocoCurveMonitorDetialView.setLimitMin(60);// 胎心率范围[60bpm~210bpm]
		tocoCurveMonitorDetialView.setLimitMax(210);
		// The safe band uses the same safeMin and safetyMaximum that colour the live readouts.
		tocoCurveMonitorDetialView.setSafeMax(safetyMaximum);
		tocoCurveMonitorDetialView.setSafeMin(safeMin);
		AppLog.logError("initDrawView");

	}

	/**
	 * init TOCO TOCO_horizontalScrollVIew
	 */
	public final void initTocoView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams lp2 = scrollVielwTOCO.getLayoutParams();
		lp2.width = screenWidth;
		scrollVielwTOCO.setLayoutParams(lp2);
		// Same x range as the FHR curve, so both curves share one horizontal scale and onScrolled
		// can copy scroll x directly.
		tocoCurveMonitorDetialView2.setxMax(60 * (min + 5));
		tocoCurveMonitorDetialView2.setxMin(0);
		tocoCurveMonitorDetialView2.setyMax(110);
		tocoCurveMonitorDetialView2.setyMin(0);
		tocoCurveMonitorDetialView2.setLimitMin(0);
		tocoCurveMonitorDetialView2.setLimitMax(100);
		tocoCurveMonitorDetialView2.setSafeMax(safetyMaximum);
		tocoCurveMonitorDetialView2.setSafeMin(safeMin);
		tocoCurveMonitorDetialView2.setDefaltNonormalColor(getResources().getColor(R.color.colorNonormal));
		tocoCurveMonitorDetialView2.setHuaxianJianDuan(100);
		tocoCurveMonitorDetialView2.setIsdrawRedPoints(false);
	}

	/**
	 * timer
	 */
	public final void startTimer() {
		AppLog.logError("initMonitor.minute=" + min);
		// The timer length is the time left in the session: with min 20 and a restored
		// consumedTime of 300,000 it gets 900,000 ms, about 1,800 ticks at 500 ms.
		fmTimer = new FixedRateCountDownTimer<ByteEntity>(min * 60 * 1000 - consumedTime, interval) {
			@Override
			public void onTimerStart(long totalCount, long useTime) {
			}
			@Override
			public ByteEntity getData() {
				// Each tick takes its sample from the shared ParseData.currentRate.
				return ParseData.currentRate;
			}
			@Override
			public void onTick(long mySecondCount, ByteEntity data) {
				// A null sample leaves the screen untouched and posts no DELAYTIME_BEGIN, so the
				// elapsed label does not advance on that tick.
				if (data != null) {
					// 判断胎心是否在安全区间
					if (data.getFhr1() >= safeMin && data.getFhr1() <= safetyMaximum) {
						heartOutOfRange = false;
					} else {
						heartOutOfRange = true;
					}

					if (data.getFhr1() >= safeMin && data.getFhr1() <= safetyMaximum) {
						tvY1.setTextColor(appContext.getResources().getColor(R.color.colorSafe));
						tvY2.setTextColor(appContext.getResources().getColor(R.color.colorSafe));
						ivEvent.setImageResource(R.drawable.icon_heart_normal);
					} else {
						tvY1.setTextColor(appContext.getResources().getColor(R.color.colorAlert));
						tvY2.setTextColor(appContext.getResources().getColor(R.color.colorAlert));
						ivEvent.setImageResource(R.drawable.icon_heart_alert);
					}
					// An fhr1 of 0 is shown as "--".
					tvY1.setText(data.getFhr1() == 0 ? "--" : String.valueOf(data.getFhr1()));
					tvG.setText("" + data.getToco());

					// Each curve gets one point per tick, so a point index means the same moment
					// on both curves.
					tocoCurveMonitorDetialView.addPoint(data.getFhr1());

					tocoCurveMonitorDetialView.invalidate();
					tocoCurveMonitorDetialView2.addPoint(data.getToco());

					tocoCurveMonitorDetialView2.invalidate();
					// Auto-follow runs only with no DELAYTIME pending, no finger down and the last
					// lift more than 2 s ago; with the newest x at 1,800 and a 1,080 px screen it
					// scrolls to 1,260.
					if (!isScrolling) {
						if (!scrollViewFRH.isTouching()) {
							if ((System.currentTimeMillis() - scrollViewFRH.getLastActionUp()) > 2 * 1000) {
								scrollViewFRH.smoothScrollTo((int) (tocoCurveMonitorDetialView.getCurrentPositionX() - screenWidth / 2), 0);
							}
						}
						if (!scrollVielwTOCO.isTouching()) {
							if ((System.currentTimeMillis() - scrollVielwTOCO.getLastActionUp()) > 2 * 1000) {
								// The TOCO view is scrolled by the FHR curve's x, so both views
								// land on the same offset.
								scrollVielwTOCO.smoothScrollTo((int) (tocoCurveMonitorDetialView.getCurrentPositionX() - screenWidth / 2), 0);
							}
						}
					}

					float tocoCurveCurrentPositionX = tocoCurveMonitorDetialView.getCurrentPositionX();
					// Until the newest point passes half the screen width the markers sit at its x
					// + 7 (x 300 gives a margin of 307); after that they stay at half width (540
					// on a 1,080 px screen), where centring keeps the point.
					if (tocoCurveCurrentPositionX - (screenWidth / 2) <= 0) {
						leftMarginParams.setMargins((int) tocoCurveCurrentPositionX + 7, 0, 0, 0);
						rightMarginParams.setMargins((int) tocoCurveCurrentPositionX + 7, 0, 0, 0);
					} else {
						leftMarginParams.setMargins(screenWidth / 2, 0, 0, 0);
						rightMarginParams.setMargins(screenWidth / 2, 0, 0, 0);
					}
					// Ticks advance the label while the service's monitorTime is below the session
					// length; once it reaches the length, onFinish stops the timer.
					if(NSTService.monitorTime<min * 60 * 1000){
						handler.sendMessage(handler.obtainMessage(DELAYTIME_BEGIN));
					}else{
						onFinish();
					}
				}
			}

			@Override
			public void onFinish() {
				// Nulling the field tells onPause, resumeSession and markFetalMovement that no
				// timer is running.
				if (fmTimer != null){
					fmTimer.cancel();
					fmTimer = null;
				}
			}
		};
		// The timer is started only if it is not already running.
		if (!fmTimer.isAlive()){
			fmTimer.start();
		}
	}

	/**
	 * addOnTouchListener and set scrollViewListener
	 */
	public final void bindTouchListeners() {
		scrollViewFRH.setOnTouchListener(new View.OnTouchListener() {

			private float downX1 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX1 = event.getX();
					break;

				case MotionEvent.ACTION_MOVE:
					float moveX = event.getX();
					// 判断左右滑动
					if ((moveX - downX1) < 0) {
						return true;
					}
					// The reference point moves with each accepted move, so the next comparison is
					// against the previous event, not the first touch.
					downX1 = event.getX();
					isScrolling = true;
					break;
				case MotionEvent.ACTION_UP:
					// isScrolling stays true on lift, and DELAYTIME queued 2 s later re-centres
					// the charts and clears it.
					isScrolling = true;
					Message msg = handler.obtainMessage(DELAYTIME);
					handler.sendMessageDelayed(msg, 2000);
					break;
				default:
					break;
				}
				// Returning false lets the scroll view handle every other event normally.
				return false;
			}

		});

		scrollVielwTOCO.setOnTouchListener(new View.OnTouchListener() {

			private float downX1 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX1 = event.getX();
					break;

				case MotionEvent.ACTION_MOVE:
					float moveX = event.getX();
					// 判断左右滑动
					if ((moveX - downX1) < 0) {
						return true;
					}
					downX1 = event.getX();
					isScrolling = true;

					break;
				case MotionEvent.ACTION_UP:
					isScrolling = true;
					Message msg = handler.obtainMessage(DELAYTIME);
					handler.sendMessageDelayed(msg, 2000);
					break;
				default:
					break;
				}
				return false;
			}

		});

		// Registers onScrolled on both views so that scrolling either one moves the other.
		scrollViewFRH.setOnScrollViewListener(this);
		scrollVielwTOCO.setOnScrollViewListener(this);
		scrollViewFRH.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		scrollVielwTOCO.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

    /**
     * 两个曲线的滚动联动
     */
    @Override
    public void onScrolled(BaseHorizontalScrollView scrollView, int x, int y, int oldx, int oldy)
    {
        // left,TOP,oldl,oldt
        if (scrollView == scrollViewFRH)
        {
            // When the mirrored view reports back, it asks for the x the first view already has,
            // so the echo does not move anything.
            scrollVielwTOCO.scrollTo(x, y);
        }
        else if (scrollView == scrollVielwTOCO)
        {
            scrollViewFRH.scrollTo(x, y);
        }
    }

    /**
     * 更新时间
     * 
     * @param consumedTime
     */
    public final void updateTimeText(int consumedTime)
    {
        // Converts ms to a mm:ss label: 125,500 ms is 125 s, which is 2 min 5 s and shows as
        // "02:05"; minutes are not capped, so 100 minutes shows as "100:00".
        long secondTime = consumedTime / 1000;
        long minute = secondTime / 60;
        long second = secondTime - minute * 60;
        String minuteS = "" + minute;
        if (minute < 10)
        {
            minuteS = "0" + minute;
        }
        String secondS = "" + second;
        if (second < 10)
        {
            secondS = "0" + second;
        }
        tvD.setText("已监测 " + minuteS + ":" + secondS);
    }

	public final void releaseResources() {
		// Audio release is wrapped so that a failure there still lets the timers and the sound
		// pool be freed.
		try
		{
			AudioRecorder.getInstance(getApplicationContext()).releaseAudioTrack();
			Log.i("bluetooth", "关闭胎音");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (fmTimer != null)
		{
			fmTimer.cancel();
			fmTimer = null;
		}

		if (startCountDownTimer != null)
		{
			startCountDownTimer.cancel();
		}

		if (sp != null)
		{
			sp.release();
		}
		if (startTimer != null)
		{
			startTimer.cancel();
		}
	}

    /**
     * 当才开始播放音频的时候 调用，正在监测的时候回原画面调用
     */
    public final void resumeSession()
    {
        // Restores a session that the service is already running; otherwise it only starts audio
        // playback. In both cases a fresh timer follows.
        if (NSTService.isMonitoring)
        {
            if (fmTimer != null)
            {
                fmTimer.cancel();
                fmTimer = null;
            }
            // Makes onWindowFocusChanged skip its own rebuild, so restoring happens only here.
            serviceToStop = true;

            // 回复曲线显示
            tocoCurveMonitorDetialView.reset();
            tocoCurveMonitorDetialView.postInvalidate();
            tocoCurveMonitorDetialView2.reset();
            tocoCurveMonitorDetialView2.postInvalidate();
            // The curves are reset first and then refilled from the shared buffers, so points are
            // not doubled.
            tocoCurveMonitorDetialView.addPoints(MonitorBuffers.fhrValues);
            tocoCurveMonitorDetialView.addHearts(MonitorBuffers.heartValues);
            tocoCurveMonitorDetialView2.addPoints(MonitorBuffers.tocoValues);
            tocoCurveMonitorDetialView.invalidate();
            tocoCurveMonitorDetialView2.invalidate();
            dakai.setVisibility(View.GONE);
            btnFinsh.setVisibility(View.VISIBLE);
            llYanhu.setVisibility(View.VISIBLE);
            isMonitor = true;
            // Taking the service's elapsed time keeps the label and the timer's remaining length
            // continuous with the service.
            consumedTime = NSTService.monitorTime;

            updateTimeText(consumedTime);

        }
        else
        {
            AudioRecorder.getInstance(getApplicationContext()).startPlayback(
                getApplicationContext());

        }
        // The new timer's length is min * 60 * 1000 minus whatever consumedTime holds at this
        // point.
        startTimer();

    }

    /**
     * 上传数据
     */
    public final void uploadRecord()
    {
        // Nothing is saved unless the monitor screen is the one last started.
        if (!ObnoVioApplication.isMonitor) {
            return;
        }
        // The device id is reset right before it is read for the record's local id.
        DeviceIdUtil.resetDeviceUuid(appContext);

        Record dbRecord = new Record();
        // The record's inside field is "1" or "0" from UserPrefs.isLocationMonitored.
        if (UserPrefs.isLocationMonitored(appContext)){
        	dbRecord.setInside("1");
		}else {
			dbRecord.setInside("0");
		}
        dbRecord.setUserid(UserPrefs.getUserId(this));
        dbRecord.setLocalrecordid(DeviceIdUtil.getDeviceUuid(appContext));
        dbRecord.setSerialNumber(ConfigPrefs.getString(appContext, "sn", ""));
        dbRecord.setUploadStateData(0);
        dbRecord.setRecordStartTime(starttime);
        // The stored due date is parsed with the pattern yyyy年MM月dd日 and passed through
        // TimeFormatter.format.
        dbRecord.setGestationalWeeks(TimeFormatter.format(TimeFormatter.parse(UserPrefs.getYuchanqi(appContext), "yyyy年MM月dd日")));
        // The duration comes from the service's monitorTime, not from consumedTime.
        dbRecord.setDuration(NSTService.monitorTime);
        MonitorData content = new MonitorData();
        // The four buffers are stored as fhr1, fhr2, toco and afm and serialised with Gson into
        // recordData.
        content.setFhr1(MonitorBuffers.fhrValues);
        content.setFhr2(MonitorBuffers.secondaryValues);
        content.setToco(MonitorBuffers.tocoValues);
        content.setAfm(MonitorBuffers.heartValues);

        dbRecord.setRecordData(new Gson().toJson(content));
        dbRecord.setSoundPath(ConfigPrefs.getString(this,"soundpath", ""));
        dbRecord.setFeelingString("高兴");
        dbRecord.setPurposeString("日常监护");
        // The insert runs on the io scheduler and its result is observed on the main thread; any
        // result other than -1 counts as saved and calls stopAndFinish, while -1 is only logged
        // and the screen stays.
        recordUploader.addData(this,dbRecord).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>(){
                    @Override
                    public void call(Long result)
                    {
                        if (result.intValue() != -1)
                        {
                            // 保存成功
                            stopAndFinish();
                            AppLog.logError("数据插入成功");
                        }
                        else
                        {
                            AppLog.logError("数据插入失败");
                        }
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // While the service still monitors, a StopEvent(0) is posted on EventBus; both branches
        // use the same exit animation with no enter animation.
        if (NSTService.isMonitoring) {
            EventBus.getDefault().post(new StopEvent(0));
            overridePendingTransition(0, R.anim.pop_exit);
        } else {
            overridePendingTransition(0, R.anim.pop_exit);
        }
    }

	public final void finishAndUpload() {
		// exitFlag 1 makes the later TOFINISH open MonitorFinishActivity.
		monitorUnfinished = false;
		exitFlag = 1;
		try
		{
			// Stopping the recording is wrapped so that a failure there does not block the upload.
			AudioRecorder.getInstance(getApplicationContext()).stopRecording();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (fmTimer != null) {
			fmTimer.cancel();
		}

		try{
			// An exception from uploadRecord is only logged, and then no finish happens.
			uploadRecord();
		}catch (Exception e){
			AppLog.logError("异常：" + e.getMessage());
		}

	}

    public void showHelpPopup(View anchor, Context context)
    {
        // Any earlier popup is dismissed first, so only one is open at a time.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_help, null);
        // The popup is screen-wide and half the screen tall.
        popupWindow =

            new PopupWindow(contentView, PopupHelper.getScreenWidth(context),
                ListUtils.getScreenHeight(appContext) / 2);

        ImageView ivXuanding = (ImageView)contentView.findViewById(R.id.iv_xuanding);
        helpScrollView = (ScrollView)contentView.findViewById(R.id.scrollView2);
        ImageView ivPopup = (ImageView)contentView.findViewById(R.id.iv_ploipu);

		// Glide downloads the image to a file, which is shown through its Uri once ready.
		Glide.with(this).download(Urls.MONITOR_IMAGE_URL).into(new CustomTarget<File>() {

			@Override
			public void onResourceReady(File resource, Transition<? super File> transition) {
				ivPopup.setImageURI(Uri.fromFile(resource));
			}

			@Override
			public void onLoadCleared(Drawable placeholder) {
			}
		});
        // The close button dismisses the popup and swaps the two tip views back.
        ivXuanding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                    firstTipView.setVisibility(View.VISIBLE);
                    secondTipView.setVisibility(View.GONE);
                }
            }

        });

        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        // The popup is neither focusable nor outside-touchable, and it gets a BitmapDrawable
        // background.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Shown at the bottom of the window that holds anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    // 慢慢消失
    public void fadeOutBubble()
    {
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(1000);
        // fillAfter keeps the bubble transparent after the 1 s fade; its visibility is not
        // changed.
        fadeOutAnim.setFillAfter(true);
        ivYujingHelp.startAnimation(fadeOutAnim);
    }

	public final void init() {
		// Must run after initView has found the margin layouts; the casts require their parent to
		// be a FrameLayout.
		leftMarginParams = (FrameLayout.LayoutParams) leftMarginLayout.getLayoutParams();
		rightMarginParams = (FrameLayout.LayoutParams) rightMarginLayout.getLayoutParams();
		leftMarginParams.setMargins(tocoCurveMonitorDetialView.getPaddingLeft(), 0, 0, 0);
		rightMarginParams.setMargins(tocoCurveMonitorDetialView2.getPaddingLeft(), 0, 0, 0);
	}

    @Override
    public void initData()
    {
        // Setup order: DAO and client, sound pool, touch listeners, both charts, marker margins,
        // then the server-time request.
        recordUploader = new RecordDao(appContext);
        deviceController = ClientHolder.getOrCreate(appContext, handler);
        min = 20;
        // Sound pool with one stream on STREAM_MUSIC, loaded with R.raw.main.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        sp.load(this.getApplicationContext(), R.raw.main, 1); // 第2个参数为资源文件，第3个为音乐的优先级
		bindTouchListeners();
		initFhrView();
		initTocoView();
		init();
		requestServerTime();
		// With no running session, the start panel is shown and the chart is hidden.
		if (!NSTService.isMonitoring) {
			llStart.setVisibility(View.VISIBLE);
			frameLayoutChart.setVisibility(View.GONE);
		}
		isDeviceConnected = UserPrefs.isLocationMonitored(this);
		side();
    }

    public final void showFinishDialog() {
		MessageDialog.Builder bb = new MessageDialog.Builder(MonitorActivity.this);
		bb.setTitle("温馨提示");
		// The dialog text includes min, the session length in minutes.
		bb.setMessage("确定完成本次监测吗?\n您的监测未满" + min + "分钟，不能咨询医生。");
		bb.setPositiveButton("确认完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming uploads and finishes; continuing calls resumeSession, which replaces
				// the timer and redraws from MonitorBuffers when the service is monitoring.
				finishAndUpload();
			}
		});

		bb.setNegativeButton("继续监测", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				resumeSession();
			}
		});
		bb.create().show();
		// Marks the dialog so that losing focus to it does not wipe the curves.
		dialogShown = true;
	}

    /**
     * 处理界面消息
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler()
    {
        // One handler serves scroll re-centring, HTTP replies, the elapsed label and finishing,
        // each told apart by msg.what.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DELAYTIME)
                {
                    // Each view is re-centred only if its last lift is more than 2 s old, so a
                    // newer touch leaves it alone; isScrolling is cleared either way.
                    if (System.currentTimeMillis() - scrollViewFRH.getLastActionUp() > 2 * 1000)
                    {

                        scrollViewFRH.smoothScrollTo(
                            (int) (tocoCurveMonitorDetialView.getCurrentPositionX() - screenWidth / 2), 0);
                    }
                    if (System.currentTimeMillis() - scrollVielwTOCO.getLastActionUp() > 2 * 1000)
                    {
                        // Here the TOCO view follows its own curve's x.
                        scrollVielwTOCO.smoothScrollTo(
                            (int) (tocoCurveMonitorDetialView2.getCurrentPositionX() - screenWidth / 2), 0);
                    }
                    isScrolling = false;
                    AppLog.logError("DELAYTIME_end");
                }
                else if (msg.what == 1001)
                {
                    String responseMsg = "" + msg.obj;
                    // The reply is unwrapped by JsonHelper.parseResult, and only a status of 1
                    // replaces starttime and voiceFileName.
                    String jsonData = JsonHelper.parseResult(appContext, responseMsg);
                    if (!TextUtils.isEmpty(jsonData)) {
                        TimeResponse timeResponse = JsonHelper.fromJson(jsonData, TimeResponse.class);
                        if (timeResponse != null && timeResponse.getStatus() == 1) {
                            starttime = timeResponse.getTime();
                            voiceFileName = StorageUtil.appDir + starttime + ".wav";
                        }
                    }
                }
                else if (msg.what == TOFINISH)
                { // 测量结束
                    // exitFlag 1 means finishAndUpload started this, so beforeFinish runs and
                    // MonitorFinishActivity opens before the screen finishes.
                    if (exitFlag == 1)
                    {
                        MonitorActivity.this.beforeFinish();
                        Intent intent = new Intent(appContext, MonitorFinishActivity.class);
                        startActivity(intent);
                    }
                    MonitorActivity.this.finish();

                }
                else if (msg.what == DELAYTIME_BEGIN)
                { // 更新时间
                    // Adds 500 ms per message, so 120 messages give 60,000 ms, shown as "01:00".
                    consumedTime += 500;
                    updateTimeText(consumedTime);

                }
                else if (msg.what == 9999)
                {
                    // Reply to side(); a parsed ServerResponse handles itself through onResponse.
                    String result = "" + msg.obj;
                    String josn = JsonHelper.parseResult(appContext, result);
                    if ( !TextUtils.isEmpty(josn))
                    {
                    	ServerResponse mresult = JsonHelper.fromJson(josn,ServerResponse.class);
                        if (mresult != null)
                        {
                        	mresult.onResponse();
                        }
                    }
                }
            }

        };

    }

    public final void dismissHelpPopup()
    {
        // Called from onPause so the popup does not outlive the paused screen.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void initView()
    {
        // Keeps the screen on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.monitor_activity);
        // appContext is this activity itself.
        appContext = MonitorActivity.this;
        am = MonitorActivity.this;
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("胎心监护");
        btnFinsh = (TextView) findViewById(R.id.tv_right);
        btnFinsh.setOnClickListener(this);
        scrollViewFRH = (BaseHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        tocoCurveMonitorDetialView = (TocoCurveMonitorDetialView)findViewById(R.id.TOCOLINEVIEW);
        scrollVielwTOCO = (BaseHorizontalScrollView)findViewById(R.id.TOCOscrollViewlW);
        tocoCurveMonitorDetialView2 = (TocoCurveMonitorDetialView)findViewById(R.id.TOCOLINEVIEW2);
        llChart = (LinearLayout)findViewById(R.id.ll_chat);
        llYanhu = (RelativeLayout)findViewById(R.id.ll_yanhu);
        tvY1 = (TextView)findViewById(R.id.tv_y1);
        ivEvent = (ImageView)findViewById(R.id.iv_event);
        tvY2 = (TextView)findViewById(R.id.tv_y2);
        tvG = (TextView)findViewById(R.id.tv_g2);
        tvD = (TextView)findViewById(R.id.tv_d2);
        ivYujing = (ImageView)findViewById(R.id.iv_yujing);
        tvPiqiSn = (TextView)findViewById(R.id.tv_piqi);
        ivPiqi = (ImageView)findViewById(R.id.iv_yuanchuangzhe);
        helpImage = (ImageView)findViewById(R.id.iv_ba);
        payloadJson = new JSONObject();
        ivYujingHelp = (BubbleLayout)findViewById(R.id.rl_disbale);
        firstTipView = findViewById(R.id.ll_me);
        secondTipView = findViewById(R.id.ll_u);
        // Without a valid stored sn, the tvPiqiSn and ivPiqi views are hidden.
        if (!WTXUtils.isSnValid(ConfigPrefs.getString(appContext, "sn", "")))
        {
            tvPiqiSn.setVisibility(View.INVISIBLE);
            ivPiqi.setVisibility(View.INVISIBLE);
        }
        leftMarginLayout = (LinearLayout)findViewById(R.id.left_margin);
        rightMarginLayout = (LinearLayout)findViewById(R.id.right_margin);
        ivYujing.setOnClickListener(this);
        ivPiqi.setOnClickListener(this);
        eventsJson = new JSONArray();
        recordsJson = new JSONArray();
        llStart = (FrameLayout)findViewById(R.id.ll_start);
        dakai = (LinearLayout)findViewById(R.id.tv_m);
        dakai.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        frameLayoutChart = (FrameLayout)findViewById(R.id.fl_chat);
        tvY = (TextView)findViewById(R.id.tv_y);

        // Starts waitingRunnable's once-a-second count toward the bubble fade.
        bubbleHandler.postDelayed(waitingRunnable, 1000);
        // When dialog_state is 1, the help popup opens at once with the second tip view.
        if (ConfigPrefs.getInt(this,"dialog_state", -1) == 1)
        {
            firstTipView.setVisibility(View.GONE);
            secondTipView.setVisibility(View.VISIBLE);
            showHelpPopup(helpImage, this);
        }
        // Starting layout: llYanhu hidden, llChart shown.
        llYanhu.setVisibility(View.GONE);
        llChart.setVisibility(View.VISIBLE);
        AppLog.logError("setMyContentView");
        findViewById(R.id.btn_fuwei).setOnClickListener(this);
    }

    public final void stopAndFinish()
    {
        // Stops every timer and frees the sound pool before the readouts are reset.
        if (fmTimer != null)
        {
            fmTimer.cancel();
        }
        if (startCountDownTimer != null)
        {
            startCountDownTimer.cancel();
        }
        if (sp != null)
        {
            sp.release();
        }
        if (startTimer != null)
        {
            startTimer.cancel();
        }

        tvY1.setText("--");
        tvG.setText("0");
        // TOFINISH is queued, so finishing happens after this method returns.
        handler.sendMessage(handler.obtainMessage(TOFINISH));
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.iv_back)
        {
            if (isMonitor)
            {
                exitFlag = 0;
                // The exit dialog is shown only when WTXUtils.hasSnAccess() is false.
                if (false == WTXUtils.hasSnAccess())
                {
                    showExitDialog();
                }
            }
            else
            {
                MonitorActivity.this.finish();
            }

        }
        else if (view.getId() == R.id.iv_yujing)
        {
            // Marks are taken only during a session.
            if (isMonitor)
            {
                markFetalMovement();
            }
        }
        else if (view.getId() == R.id.btn_fuwei)
        {// 复位

            // Uses the timer's elapsed time when a timer exists; it shares useTime with marks but
            // does not update it, so a mark at 30,000 blocks a reset at 31,000 but not one at
            // 33,000.
            long consumedTime = fmTimer != null ? fmTimer.getElapsedTime() : this.consumedTime;
            if (useTime == 0 || consumedTime - useTime >= 3000)
            {
                // The stored fuweiType is sent to the device controller, defaulting to 1.
                int fuweiType = ConfigPrefs.getInt(appContext, "fuweiType", 1);
                deviceController.setFuweiType(fuweiType);

            }

        }
        else if (view.getId() == R.id.tv_right)
        {

            // When isDeviceConnected is true, the upload starts at once; otherwise the user must
            // confirm first.
            if (isDeviceConnected)
            {
                finishAndUpload();
                return;
            }
            else
            {
                showFinishDialog();
            }
        }
        else if (view.getId() == R.id.tv_m)
        {
            // Same start sequence as startCountDownTimer.onFinish; the two copies must change
            // together.
            startMonitoring();
			ConfigPrefs.putBoolean(this, "save_start", true);
            ConfigPrefs.putBoolean(this, "save_database", false);
            Intent intent = new Intent(this, NSTService.class);
            intent.putExtra("is_monitor_start", true);
            intent.putExtra("monitor_time_long", min);
            intent.putExtra("monitor_start_time", starttime);
            intent.putExtra("monitor_voice_file_name", voiceFileName);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                startForegroundService(intent);
            }else{
                startService(intent);
            }

        }
        else if (view.getId() == R.id.iv_ba)
        {
            // The help icon swaps the tip views and opens the popup.
            firstTipView.setVisibility(View.GONE);
            secondTipView.setVisibility(View.VISIBLE);
            showHelpPopup(helpImage, appContext);
        }

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is always consumed; during a session it shows showExitDialog without the
		// hasSnAccess check that the toolbar back uses.
		case KeyEvent.KEYCODE_BACK: // 监控返回键
			if (isMonitor) {
				exitFlag = 0; // 点击返回键
				showExitDialog();
			} else {
				MonitorActivity.this.finish();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the popup here keeps it from staying on screen after the window is paused.
		dismissHelpPopup();
		// The curves are cleared together with the timer. onResume calls resumeSession(), which
		// redraws them from MonitorBuffers and builds a new timer.
		if (fmTimer != null) {
			fmTimer.cancel();
			fmTimer = null;
			tocoCurveMonitorDetialView2.reset();
			tocoCurveMonitorDetialView.reset();
		}
	}

    @Override
    public void onResume()
    {
        super.onResume();

        // resumeSession runs on every resume, so each return to the screen gets a new timer.
        resumeSession();
    }

	@Override
	public void onStop() {
		super.onStop();
		dialogShown = false;
		// Audio, timers and the sound pool are kept while the service monitors and released only
		// when it is idle.
		if (!NSTService.isMonitoring) {
			releaseResources();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Skipped after resumeSession() has already restored the monitoring view.
		if (serviceToStop) {
			return;
		}

		if (hasFocus) {
			AppLog.logError("MonitorActivity_hasFocus");
			// With the service idle there is nothing to restore.
			if (!NSTService.isMonitoring) {
				return;
			}
			// Rebuilds listeners, chart setup and margins, then replays the buffers, as
			// resumeSession does but without touching the timer.
			bindTouchListeners();
			initFhrView();
			initTocoView();
			init();

			tocoCurveMonitorDetialView.addPoints(MonitorBuffers.fhrValues);
			tocoCurveMonitorDetialView.addHearts(MonitorBuffers.heartValues);
			tocoCurveMonitorDetialView2.addPoints(MonitorBuffers.tocoValues);
			tocoCurveMonitorDetialView.invalidate();
			tocoCurveMonitorDetialView2.invalidate();
			dakai.setVisibility(View.GONE);
			btnFinsh.setVisibility(View.VISIBLE);
			llYanhu.setVisibility(View.VISIBLE);
			isMonitor = true;
			consumedTime = NSTService.monitorTime;
			updateTimeText(consumedTime);

		} else {
			AppLog.logError("MonitorActivity_lostFocus");
			// Losing focus during a session clears the curves unless the finish dialog took the
			// focus; regaining focus repaints them from the buffers.
			if (NSTService.isMonitoring && !dialogShown) {
				tocoCurveMonitorDetialView.reset();
				tocoCurveMonitorDetialView.postInvalidate();
				tocoCurveMonitorDetialView2.reset();
				tocoCurveMonitorDetialView2.postInvalidate();
			}
		}
	}

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }
}
