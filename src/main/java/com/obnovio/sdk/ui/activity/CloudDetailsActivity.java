/*
 * Shows one monitoring record fetched from the server as two charts, with fetal heart on top and
 * toco below, in two horizontal scroll views kept at the same offset. The record can be replayed
 * sample by sample with its sound file, and an action button follows the record's reply state.
 * initView binds the views and reads the intent extras, and initData then configures the charts,
 * so initView has to run first. Each onResume requests the record, and the handler fills the
 * charts and creates the replay timer. The pause, play and stop taps share the playing and
 * pausedTime fields, while the ask-doctor and upload requests report back through the same
 * handler.
 */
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

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.ui.AskDoctorActivity;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.utils.audioplayer.PCMPlayer;
import com.obnovio.sdk.view.CurveHorizontalScrollView;
import com.obnovio.sdk.view.CurveMonitorPlayView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.DetailModel;
import base.BaseActivity;
import android.support.v4.content.ContextCompat;
import dialogs.ImagePromptDialog;
import dialogs.MessageDialog;
import model.MonitorFinishEvent;
import app.net.HttpHelper;
import app.net.JsonHelper;
import response.ActionResponse;
import app.common.ConfigPrefs;
import app.common.CountDownTimer2;
import app.common.ToastUtil;
import app.vitals.LoadingDialog;

/**
 * 云端记录详情界面
 */
public class CloudDetailsActivity extends BaseActivity
        implements View.OnClickListener, CurveHorizontalScrollView.CurveOnScrollViewListener {
    /**
     * The pair requested with request code 1 when write access is missing.
     */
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
    public DetailModel detailData;
    public TextView tv_zhuangtai;
    public TextView text_button;
    public ImageView icon_button;
    public ImageView pause_icon;
    public RecordDao dataHelper;
    public PCMPlayer soundPlayer;
    /**
     * The safe band is given to both curves, the toco chart included.
     */
    public int safeMax = 160, safeMin = 110;// 安全范围最大值
    public CountDownTimer2 replayTimer;
    public int screenWidth;
    /**
     * True while the replay timer is running; only the pause_icon branch of onClick and
     * pausePlayback flip it, and onFinish clears it.
     */
    public boolean playing;
    public LinearLayout left;
    public FrameLayout.LayoutParams lp;
    public LinearLayout right;
    public FrameLayout.LayoutParams lpRight;
    public ImageView play_icon;
    /**
     * Replay position in milliseconds saved on pause and handed to startFrom on resume; onFinish
     * resets it to 0 so the next replay starts over.
     */
    public long pausedTime;
    public Context context;
    public String type;
    /**
     * Read from the "from_zixun" extra with default 625; the value 626 makes back and exit finish
     * at once, skipping the exit dialog.
     */
    public int fromSource;
    public RelativeLayout rlyReplyLayout;
    /**
     * 1 means the user may ask a doctor, 2 waiting for a reply, 3 replied (see updateActionView);
     * it comes from the record's status and becomes 2 after a successful ask.
     */
    public int replyState;
    public ImageView imgCloseIcon;
    public ImageView upload_icon;
    public LinearLayout helpLayout;

    public List<Integer> indexValueList = new ArrayList<Integer>();
    /**
     * Its size also fixes the replay length at 500 ms per sample.
     */
    public List<Integer> fetalHeartValue = new ArrayList<Integer>();
    public List<Integer> pregnantModelValue = new ArrayList<Integer>();
    /**
     * Static, so the last value read from the "minute" extra in initView stays for every instance;
     * the charts' x range is minute * 60, e.g. 20 gives 1200.
     */
    public static int minute = 20;
    /**
     * jianceId keys every request of this screen; inside comes from the record, and the value "1"
     * sends the ask straight to the server in onActionClick.
     */
    public String jianceId, startTime, soundpath, inside;
    public String url = "http://share.example/taiyin/new.html?id=3605838";
    /**
     * Created in initData and used only after a successful upload to mark the local record.
     */
    public RecordDao cacheHelper;
    public int model = 0;

    public TextView handle_text;
    public ImageView stop_icon;
    public boolean ok = false;

    /**
     * Only write access is checked; when it is missing both storage permissions are requested, and
     * any exception is printed and dropped.
     */
    public static void requestStoragePermission(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                activity.requestPermissions(PERMISSIONS_STORAGE, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The scroll view gets the full screen width and the top chart a fixed axis: x 0 to minute *
     * 60, y 40 to 220, limits 60 to 210, and the safe band 110 to 160.
     */
    public final void initChartTop() {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams linearParams = scroll1.getLayoutParams();
        linearParams.width = screenWidth;
        scroll1.setLayoutParams(linearParams);
        curve1.setxMax(minute * 60);
        curve1.setxMin(0);
        curve1.setyMax(220);// 最大刻度
        curve1.setyMin(40);// 最小刻度
        curve1.setLimitMin(60);
        curve1.setLimitMax(210);
        curve1.setSafeMax(safeMax);
        curve1.setSafeMin(safeMin);
    }

    /**
     * Same width setup for the toco chart, with y 0 to 110 and limits 0 to 100; red points are
     * turned off for this chart only.
     */
    public final void initChartBottom() {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams linearParams = scroll2.getLayoutParams();
        linearParams.width = screenWidth;
        scroll2.setLayoutParams(linearParams);
        curve2.setxMax(minute * 60);
        curve2.setxMin(0);
        curve2.setyMax(110);
        curve2.setyMin(0);
        curve2.setLimitMin(0);
        curve2.setLimitMax(100);
        curve2.setSafeMax(safeMax);
        curve2.setSafeMin(safeMin);
        curve2.setDefaltNonormalColor(getResources().getColor(R.color.colorNonNormal));
        curve2.setHuaxianJianDuan(100);
        curve2.setIsdrawRedPoints(false);

    }

    /**
     * Each view mirrors the other's offset, so dragging either chart keeps both at the same x.
     */
    @Override
    public void onScrolled(CurveHorizontalScrollView scrollView, int x, int y, int oldx,
                           int oldy) {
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
        // upload from uploadSoundFile; 2 and 11 come from the requests of onActionClick. Every case
        // swallows its own exceptions, so a bad reply never reaches the caller.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Kept null unless a case parses a reply into it.
                ActionResponse responseBase = null;
                switch (msg.what) {
                    case 0:
                        try {
                            // String concatenation turns a null obj into the text "null" rather
                            // than throwing.
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                responseBase = JsonHelper.fromJson(resultJson, ActionResponse.class);
                                // Status 1 marks success. updateActionView runs before
                                // fillChartData, so the button shows the right state even when the
                                // chart data fails to parse and the exception is caught below.
                                if (responseBase.getStatus() == 1) {
                                    detailData = JsonHelper.fromJson(resultJson, DetailModel.class);
                                    DetailModel.Detail d = detailData.getData();
                                    replyState = d.getStatus();
                                    inside = d.getInside();
                                    updateActionView();
                                    fillChartData(d.getData());
                                } else {
                                    ToastUtil.show(context, responseBase.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    // Successful sound upload: the local record for jianceId is marked "1" and the
                    // upload bar is hidden.
                    case 1:
                        try {
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                responseBase = JsonHelper.fromJson(resultJson, ActionResponse.class);
                                if (responseBase.getStatus() == 1) {
                                    ToastUtil.show(context, "胎音文件上传成功");
                                    type = "taiyin";
                                    cacheHelper.updateStatusTaiyin(jianceId, "1");
                                    bottomLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the loading dialog opened by uploadSoundFile closes
                        // on success, on failure and on a parse error.
                        LoadingDialog.dismissDialog();
                        break;
                    // Ask request sent: on success the state becomes 2 (waiting), and the server
                    // message is shown in both outcomes.
                    case 2:
                        try {
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                ActionResponse adviceResult = JsonHelper.fromJson(resultJson, ActionResponse.class);
                                if (adviceResult.getStatus() == 1) {
                                    replyState = 2;
                                    updateActionView();
                                    ToastUtil.showShort(context, adviceResult.getMessage());
                                } else {
                                    ToastUtil.showShort(context, adviceResult.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Answer of the can-ask check: status 1 opens the ask screen, anything else
                    // shows the server's message in a dialog.
                    case 11:
                        try {
                            String json = msg.obj + "";
                            final String resultJson = JsonHelper.parseResult(context, json);
                            if (!TextUtils.isEmpty(resultJson)) {
                                ActionResponse tipResponse = JsonHelper.fromJson(resultJson, ActionResponse.class);
                                if (tipResponse.getStatus() == 1) {
                                    openAskDoctor();
                                } else {
                                    showWarningDialog(tipResponse.getMessage());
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

    /**
     * The cursor lines start at each curve's left padding, the x of the first sample.
     */
    public final void init() {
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

        // cacheHelper is only needed by the upload reply, so it is created last.
        setupScrollListeners();

        initChartTop();
        initChartBottom();
        init();
        cacheHelper = new RecordDao(context);
    }

    /**
     * 胎心趋势图和宫缩趋势图填充数据
     */
    public final void fillChartData(String json) throws Exception {
        // The record's data is [{"y":fhr,"t":fhr2,"a":movement,"o":toco},...]; the top curve gets
        // y with the movement marks of a, the bottom curve gets o. Both are drawn in full until
        // playback starts; the replay clock is made on the first load (onResume loads again).
        fetalHeartValue.clear();
        indexValueList.clear();
        pregnantModelValue.clear();
        // optInt gives 0 for a missing key, so a point without "a" or "o" still adds one entry to
        // each list and the three lists keep equal length.
        JSONArray points = new JSONArray(json);
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            fetalHeartValue.add(point.optInt("y"));
            indexValueList.add(point.optInt("a"));
            pregnantModelValue.add(point.optInt("o"));
        }
        curve1.setFhrs(fetalHeartValue);
        curve1.setMarkers(indexValueList);// 绘制胎动
        curve2.setFhrs(pregnantModelValue);
        // With an empty array this index is -1.
        curve1.setStartIndex(fetalHeartValue.size() - 1);
        curve2.setStartIndex(pregnantModelValue.size() - 1);
        curve1.postInvalidate();
        curve2.postInvalidate();
        if (replayTimer == null) {
            startCountdownTimer();
        }
    }

    /**
     * The replay: one sample a 500 ms tick over the whole record. Each tick draws the curves up
     * to the sample and moves the cursor lines; the sound file plays from the same position.
     */
    public final void startCountdownTimer() {
        // E.g. 2400 samples give 1,200,000 ms, twenty minutes of replay at one sample per 500 ms
        // tick.
        final long duration = fetalHeartValue.size() * 500L;
        replayTimer = new CountDownTimer2(duration, 500) {
            int index = 0;

            @Override
            public void onStart(long millis) {
                pause_icon.setImageResource(R.drawable.cloud_icon_pause);
                // Converts the resume position to a sample index, e.g. startFrom(30,000) gives
                // index 60.
                index = (int) (getStartMillis() / getInterval());
                // The sound player is made once and reused; it is seeked by the fraction of
                // the record already played.
                if (soundpath != null) {
                    if (soundPlayer == null) {
                        soundPlayer = new PCMPlayer(soundpath);
                    }
                    // A running player is stopped first so start plays from the new position.
                    if (soundPlayer.isPlay())
                        soundPlayer.stop();
                    if (getStartMillis() > 0) {
                        // E.g. 30,000 ms into a 1,200,000 ms replay seeks to 0.025; min caps the
                        // fraction at 1.0.
                        soundPlayer.seekTo(Math.min(1.0f, getStartMillis() * 1.0f / duration));
                    }
                    soundPlayer.start();
                }
                curve1.setStartIndex(index);
                curve2.setStartIndex(index);
                moveCursor(index);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Both curves are drawn up to the current sample, then the cursor moves to the
                // next one.
                curve1.setDrawIndex(index);
                curve1.postInvalidate();
                curve2.setDrawIndex(index);
                curve2.postInvalidate();
                index++;
                moveCursor(index);
            }

            @Override
            public void onFinish() {
                // The next tap on pause_icon plays again from the start.
                playing = false;
                pausedTime = 0;
                pause_icon.setImageResource(R.drawable.icon_play);
                if (soundPlayer != null) soundPlayer.stop();
            }

            @Override
            public void onRestart() {
            }
        };
    }

    /**
     * The cursor lines follow the sample until it reaches mid-screen, then stay there while both
     * curves scroll under them.
     */
    public final void moveCursor(int index) {
        // With screenWidth 1080 the half is 540. A point at x 300 gives pixels -240, so the cursor
        // sits at 300. A point at x 900 gives pixels 360, so the cursor stays at 540 and the view
        // scrolls to 360. The bottom cursor uses curve2's x, but both views scroll by curve1's
        // offset.
        float currentPixels = curve1.getPointX(index);
        float pixels = currentPixels - screenWidth / 2;
        lp.setMargins(pixels <= 0 ? (int) currentPixels : screenWidth / 2, 0, 0, 0);
        float rightPixels = curve2.getPointX(index);
        lpRight.setMargins(rightPixels - screenWidth / 2 <= 0 ? (int) rightPixels : screenWidth / 2, 0, 0, 0);
        left.setLayoutParams(lp);
        right.setLayoutParams(lpRight);
        // A view the user is dragging is not scrolled, so the replay does not fight the finger.
        if (!scroll1.isTouching()) scroll1.smoothScrollTo((int) pixels, 0);
        if (!scroll2.isTouching()) scroll2.smoothScrollTo((int) pixels, 0);
    }

    public final void setupScrollListeners() {
        scroll1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scroll2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scroll1.setOnScrollViewListener(this);
        scroll2.setOnScrollViewListener(this);
    }

    /**
     * Any state other than 1, 2 or 3 leaves the button as it was; the reply banner is shown only
     * in state 1.
     */
    public final void updateActionView() {
        if (replyState == 1) {
            rlyReplyLayout.setVisibility(View.VISIBLE);
            icon_button.setImageResource(R.drawable.icon_ask);
            text_button.setText("问医生");
        } else if (replyState == 2) {
            icon_button.setImageResource(R.drawable.icon_waiting);
            text_button.setText("等待回复");
            rlyReplyLayout.setVisibility(View.GONE);
        } else if (replyState == 3) {
            icon_button.setImageResource(R.drawable.icon_replied);
            text_button.setText("已回复");
            rlyReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One-button notice used for a refused ask; the button only closes the dialog.
     */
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
        setContentView(R.layout.layout_cloud_details);
        // Asked as soon as the layout is set, before any record is loaded.
        requestStoragePermission(this);
        context = this;
        this.findViewById(R.id.exit_btn).setOnClickListener(this);
        dataHelper = new RecordDao(this);

        TextView top_title = (TextView) findViewById(R.id.top_title_text);
        rlyReplyLayout = (RelativeLayout) findViewById(R.id.rly_reply_layout);
        imgCloseIcon = (ImageView) findViewById(R.id.img_close_icon);
        top_title.setText("云端记录详情");
        jianceId = getIntent().getStringExtra("jianceId");
        Log.e("TAG", "setMyContentView: " + jianceId);
        Log.e("TAG", "setMyContentView: " + getIntent().getExtras().getBoolean("monitor_finish", false));

        // Read here because initData uses it to size the chart axes.
        minute = getIntent().getIntExtra("minute", 20);
        startTime = getIntent().getStringExtra("start_time");
        soundpath = getIntent().getStringExtra("soundpath");
        fromSource = getIntent().getIntExtra("from_zixun", 625);

        scroll1 = (CurveHorizontalScrollView) findViewById(R.id.curve1);
        curve1 = (CurveMonitorPlayView) findViewById(R.id.num_curve1);

        scroll2 = (CurveHorizontalScrollView) findViewById(R.id.curve2);
        curve2 = (CurveMonitorPlayView) findViewById(R.id.num_curve2);
        tv_hb = (TextView) findViewById(R.id.tv_hb);
        tv_fm = (TextView) findViewById(R.id.tv_fm);
        image_yuchan = (ImageView) findViewById(R.id.image_yuchan);
        tv_shijian = (TextView) findViewById(R.id.tv_shijian);
        left = (LinearLayout) findViewById(R.id.left);
        right = (LinearLayout) findViewById(R.id.right);
        tv_zhuangtai = (TextView) findViewById(R.id.result_text);
        text_button = (TextView) findViewById(R.id.text_button);
        pause_icon = (ImageView) findViewById(R.id.pause_icon);
        play_icon = (ImageView) findViewById(R.id.play_icon);
        icon_button = (ImageView) findViewById(R.id.icon_button);
        bottomLayout = (RelativeLayout) findViewById(R.id.button_layout);
        upload_icon = (ImageView) findViewById(R.id.upload_icon);
        handle_text = (TextView) findViewById(R.id.handle_text);
        stop_icon = (ImageView) findViewById(R.id.stop_icon);
        helpLayout = (LinearLayout) findViewById(R.id.ll_help_line);

        pause_icon.setOnClickListener(this);
        play_icon.setOnClickListener(this);
        icon_button.setOnClickListener(this);
        upload_icon.setOnClickListener(this);
        stop_icon.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        imgCloseIcon.setOnClickListener(this);
    }

    /**
     * Back is handled like the exit button: source 626 finishes, state 1 offers the exit dialog,
     * any other state finishes. It returns true even when an exception is caught.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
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

    /**
     * The tv_btn button runs the same ask as the action button and then closes; text_zhidao closes
     * and leaves the screen.
     */
    public final void showExitDialog() {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final MessageDialog dialog = new MessageDialog(CloudDetailsActivity.this, R.style.second_dialog);
        View view = inflater.inflate(R.layout.layout_exit_dialog, null);
        TextView text = (TextView) view.findViewById(R.id.text_zhidao);
        TextView textBtn = (TextView) view.findViewById(R.id.tv_btn);
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Each id is tested in turn; a view matches at most one branch.
        if (v.getId() == R.id.exit_btn) {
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
        if (v.getId() == R.id.pause_icon) {
            // Pausing saves the position so resume can continue from it. The playing flag flips
            // even when replayTimer is null (no record loaded yet); on resume onStart sets the icon.
            if (playing) {
                if (replayTimer != null) {
                    pausedTime = replayTimer.getCurrentMillis();
                    replayTimer.cancel();
                }
                if (soundPlayer != null) soundPlayer.stop();
                if (pause_icon != null) pause_icon.setImageResource(R.drawable.icon_play);
            } else {
                if (replayTimer != null) {
                    replayTimer.startFrom(pausedTime);
                }
            }
            // Runs in both branches, so the flag flips on every tap.
            playing = !playing;
        }
        // play_icon and stop_icon both only pause; resuming is done through pause_icon.
        if (v.getId() == R.id.play_icon) {
            pausePlayback();
        }
        if (v.getId() == R.id.icon_button) {
            onActionClick();
        }
        if (v.getId() == R.id.upload_icon) {
            // A tap right after another is ignored, so one upload is sent per burst of taps.
            if (!WTXUtils.isDoubleClick()) {
                uploadSoundFile();
            }
        }
        if (v.getId() == R.id.stop_icon) {
            pausePlayback();
        }
        if (v.getId() == R.id.ll_help_line) {
            ImagePromptDialog imagePromptDialog = new ImagePromptDialog(CloudDetailsActivity.this, R.style.first_dialog);
            imagePromptDialog.setCancelable(false);
            imagePromptDialog.setListener(new ImagePromptDialog.OkListener() {

                @Override
                public void onClick(View v) {
                    imagePromptDialog.dismiss();
                }
            });
            imagePromptDialog.show();
        }
        if (v.getId() == R.id.img_close_icon) {
            rlyReplyLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Does nothing unless a replay is running; it saves the position the same way as the
     * pause_icon branch, so a later resume continues from it.
     */
    public final void pausePlayback() {
        if (playing) {
            if (replayTimer != null) {
                pausedTime = replayTimer.getCurrentMillis();
                replayTimer.cancel();
            }
            if (soundPlayer != null) soundPlayer.stop();
            pause_icon.setImageResource(R.drawable.icon_play);
            playing = !playing;
        }
    }

    /**
     * State 1 needs a network. With inside "1" an ask with empty fields is posted (reply case 2).
     * Otherwise a record of at least 1,200,000 ms, which is 20 * 60 * 1000, i.e. twenty minutes,
     * first checks with the hospital whether asking is allowed (reply case 11), and a shorter
     * record only shows a toast. States 2 and 3 pause the replay and open the reply screen with a
     * label.
     */
    public final void onActionClick() {
        if (replyState == 1) {
            if (HttpHelper.isNetworkAvailable(this)) {
                DetailModel.Detail d = detailData.getData();
                if ("1".equals(inside)) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("question", "");
                    params.put("inside", "1");
                    params.put("intentions", "");
                    params.put("mood", "");
                    params.put("linkManMobile", "");
                    HttpHelper.sendPost(context, params, Urls.POST_ASK_DOCTOR + jianceId, handler, 2);
                } else if (Integer.valueOf(d.getJianceshichang()).intValue() >= 1200000) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("hospitalId", d.getHospitalid());
                    HttpHelper.sendGet(context, params, Urls.CAN_ASK_URL, handler, 11);
                } else {
                    ToastUtil.show(context, "不足20分钟,不能问医生。");
                }
                // Leaves before the no-network toast below, which is reached only without a
                // network.
                return;
            }
            ToastUtil.showShort(context, getString(R.string.no_network_tip));
        } else if (replyState == 2) {
            pausePlayback();
            Intent intent = new Intent(context, ReplyDetailsActivity.class);
            intent.putExtra("jianceId", jianceId);
            intent.putExtra("yuanIorO", inside);
            intent.putExtra("wait", "等待回复");
            startActivity(intent);
        } else if (replyState == 3) {
            pausePlayback();
            Intent intent = new Intent(context, ReplyDetailsActivity.class);
            intent.putExtra("jianceId", jianceId);
            intent.putExtra("yuanIorO", inside);
            intent.putExtra("wait", "已回复");
            startActivity(intent);
        }
    }

    /**
     * jianceId is passed as text, so a null id arrives as "null".
     */
    public final void openAskDoctor() {
        Intent intent = new Intent(context, AskDoctorActivity.class);
        intent.putExtra("jianceId", "" + jianceId);
        intent.putExtra("inside_value", inside);
        startActivity(intent);
    }

    /**
     * Any earlier loading dialog is cleared before the upload one opens; the reply in handler case
     * 1 closes it.
     */
    public final void uploadSoundFile() {
        if (HttpHelper.isNetworkAvailable(context)) {
            LoadingDialog.dismissAndClear();
            LoadingDialog.showDialog(this, "上传胎音文件中...", false, null);
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("jianceId", jianceId);
            LinkedHashMap<String, String> fileParams = new LinkedHashMap<String, String>();
            RecordDao dataHelper = new RecordDao(this);
            // A fresh RecordDao looks up the local sound file of this jianceId; it is sent as the
            // "taiyin" file part.
            String data = dataHelper.queryLocalSound(jianceId);
            fileParams.put("taiyin", data);
            HttpHelper
                    .sendMultipartPost(context, params, fileParams, Urls.POST_UPLOADTAIYIN, handler,
                            1);
        } else {
            ToastUtil.show(context, getString(R.string.no_network_tip));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sound player is stopped and cleared; the countdown's ticks are cancelled.
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer = null;
        }
        if (replayTimer != null) {
            replayTimer.cancel();
        }
    }

    /**
     * While the stored monitor_finish flag is 1, every pause posts a finish event.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ConfigPrefs.getInt(this, "monitor_finish", -1) == 1) {
            EventBus.getDefault().post(new MonitorFinishEvent(1));
        }
    }

    /**
     * The record is fetched again on each resume, so the reply state is fresh after returning from
     * the ask or reply screens; fillChartData clears the lists and keeps the existing replay
     * timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCloudRecord();
    }

    /**
     * The reply comes back to the handler as case 0.
     */
    public final void loadCloudRecord() {
        if (HttpHelper.isNetworkAvailable(context)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("jianceId", jianceId);
            HttpHelper.sendGet(context, params, Urls.GET_ADVICEINFODETAIL, handler, 0);
        } else {
            ToastUtil.show(context, getString(R.string.no_network_tip));
        }
    }

}
