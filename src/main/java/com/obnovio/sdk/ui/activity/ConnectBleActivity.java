/*
 * Android screen that looks up the user for a phone number passed at launch, and on a tap checks
 * that user with the server. It then scans classic Bluetooth for a device whose name equals the
 * stored device code and hands the match to a shared service client. HTTP replies, the 20-second
 * scan timer and the client all report through one Handler, keyed by message code, and its switch
 * sets the screen state. A second handler plays a looping icon animation while connectState is 0.
 * A broadcast receiver, registered in initView and removed in onDestroy, reacts to found devices
 * and adapter state. A hint bubble fades about six seconds in and stays hidden on later launches,
 * and a help popup opens above the footer.
 */
package com.obnovio.sdk.ui.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import dialogs.PhoneInputDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obnovio.sdk.R;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.view.BubbleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.common.ListUtils;
import app.common.PopupHelper;
import app.common.ConfigPrefs;
import app.common.UserPrefs;
import app.common.ToastUtil;

import app.net.HttpHelper;
import app.net.JsonHelper;

import app.model.UserInfoModel;
import app.vitals.LoadingDialog;

import base.BaseActivity;
import model.UserModel;
import response.ActionResponse;
import permission.PermissionHelper;
import permission.PermissionCallback;
import app.common.ClientHolder;
import client.ServiceClient;

/**
 * Lifecycle: initView wires views, listeners and the Bluetooth receiver, and initHandler builds
 * the result handler. initData starts the launch lookup and gets the service client. onResume
 * resets to idle, and onPause and onDestroy cancel the scan timer.
 */
public class ConnectBleActivity extends BaseActivity {

    /**
     * Shared client from ClientHolder. It is reset before each scan and asked to connect to the
     * matched device by the receiver.
     */
    private ServiceClient bleClient;

    private Context context;
    private PhoneInputDialog phoneInputDialog;

    /**
     * Runs hideNoticeTask. It is bound to the thread that constructs the activity, which is the
     * main thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Devices seen in the current scan. startDiscovery clears it, so each scan checks a given
     * device once.
     */
    private List<BluetoothDevice> foundDevices;
    /**
     * Set true in showPopup and set false only when the popup's own close icon is tapped.
     */
    public static boolean popupShowing = false;

    private TextView recordText;
    private View anchorView;

    private boolean autoConnect = true;


    /*提示框*/
    public static PopupWindow popupWindow;

    /**
     * Tick interval in milliseconds for the 20-second scan timer; the ticks only log.
     */
    private final short pollInterval = 1000;
    private CountDownTimer countDownTimer;

    /**
     * With retryCount, this drives hideNoticeTask. The count rises once per run, and the sixth run
     * fades the bubble and sets this flag, which stops any further reposting.
     */
    private boolean timedOut = false;
    private int retryCount = 0;
    private boolean pendingConnect;

    /**
     * The last found device whose name matched deviceCode, stored just before connecting.
     */
    private BluetoothDevice targetDevice;
    /**
     * Null on hardware without Bluetooth; every use in this class checks for null first.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
    private Thread scanThread;
    private TextView statusText;
    private LinearLayout connectButton;
    private BubbleLayout noticeBubble;
    private ImageView helpIcon;
    private LinearLayout footerLayout;
    ImageView leftIcon, connectIcon, rightIcon;

    /**
     * Device code from the server's user data. A found device is accepted only when its name
     * equals it, ignoring case, and an empty or null value means there is no bound device.
     */
    String deviceCode = null;
    private String phoneNumber;
    String bindCode = null;
    /**
     * 0 while the connect animation loop runs. Any other value, such as IDLE_STATE, ends the loop
     * when its current cycle finishes.
     */
    private int connectState = 0;
    /**
     * Starts as an empty drawable so animHandler can call isRunning and start before
     * startConnecting swaps in the icon's real background.
     */
    private AnimationDrawable connectAnimation = new AnimationDrawable();

    /**
     * onResume and the popup's close icon both show mainView and hide hintView.
     */
    View mainView, hintView;
    /**
     * Message codes come from startConnectSequence's thread. 7 and 3 shrink and then restore the
     * left icon, 4 replays the frame animation, and 5 and 6 shrink and restore the right icon. 8
     * ends a cycle and starts another only while connectState is still 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what == 3) scaleIcon(leftIcon, false);
            if (msg.what == 4) {
                // start() does nothing while the drawable is running, so it is stopped first to
                // replay from the first frame.
                if (connectAnimation.isRunning()) connectAnimation.stop();
                connectAnimation.start();
            }
            if (msg.what == 5) scaleIcon(rightIcon, true);
            if (msg.what == 6) scaleIcon(rightIcon, false);
            if (msg.what == 7) scaleIcon(leftIcon, true);
            if (msg.what == 8) {
                if (connectState == 0) {
                    startConnectSequence();
                } else {
                    scanThread = null;
                }
            }
        }
    };

    /**
     * scaleUp true shrinks the icon from full size to 90%, and false grows it from 90% back to
     * full. Both run for 500 ms around the icon's centre, and because fillAfter is not set the
     * view snaps back to normal size afterwards.
     */
    public void scaleIcon(ImageView icon, Boolean scaleUp) {
        if (icon != null) {
            Animation scaleAnimation;
            // Width and height are halved as ints before the cast, so a 101-px-wide icon pivots at
            // 50, not 50.5.
            float px = (float) (icon.getWidth() / 2);
            float py = (float) (icon.getHeight() / 2);
            if (scaleUp) {
                scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, px, py);
            } else {
                scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, (float) (icon.getWidth() / 2), (float) (icon.getHeight() / 2));
            }
            scaleAnimation.setDuration(500);
            icon.startAnimation(scaleAnimation);
        }

    }

    /**
     * A null or empty number shows a toast and starts nothing. The number travels in the
     * "phoneNum" extra, which initView reads.
     */
    public static void launch(Context context, String mPhone) {
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.show(context, "请传入正确信息");
            return;
        }
        Intent intent = new Intent(context, ConnectBleActivity.class);
        intent.putExtra("phoneNum", mPhone);
        context.startActivity(intent);
    }

    /**
     * Value of connectState when no connection is being attempted.
     */
    private static final int IDLE_STATE = 1;
    /**
     * Request code for the permission request and for the settings dialog shown on refusal.
     */
    private static final int REQUEST_PERMISSION_CODE = 200;
    // Android 12 and later scan and connect under the Bluetooth permissions; the storage ones are
    // never granted from Android 13 on.
    private String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION}
            : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * First posted 1 s after initView, then reposted every second by itself. The sixth run, about
     * 6 s after initView, fades the bubble and sets timedOut. After that no further runs are
     * posted.
     */
    Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (retryCount == 6) {
                hideNotice();//隐藏气泡提示
                timedOut = true;
            }else if(!timedOut) {
                mainHandler.postDelayed(hideNoticeTask, 1000);
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_connect);
        context = this;
        // Set by launch; it is null if the activity was started some other way, and initData
        // checks for that.
        phoneNumber = getIntent().getStringExtra("phoneNum");
        recordText = findViewById(R.id.tv_record);
        mainView = findViewById(R.id.main_view);
        hintView = findViewById(R.id.view_hint);
        leftIcon = findViewById(R.id.iv_left);
        connectIcon = findViewById(R.id.iv_connect);
        rightIcon = findViewById(R.id.iv_right);
        statusText = findViewById(R.id.tv_find);
        connectButton = findViewById(R.id.bt_connet_one);
        noticeBubble = findViewById(R.id.bubble_help);
        helpIcon = findViewById(R.id.iv_notice);
        footerLayout = findViewById(R.id.ll_footer);
        anchorView = findViewById(R.id.ll_notice);
        foundDevices = new ArrayList<>();

        phoneInputDialog = new PhoneInputDialog(context);
        // The preference defaults to true, so the bubble shows until hideNotice stores false.
        // Later launches then hide it at once.
        if (ConfigPrefs.getBoolean(context, "is_show_pop_notice", true)) {
            mainHandler.postDelayed(hideNoticeTask, 1000);
        } else {
            noticeBubble.setVisibility(View.GONE);

        }

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a session runs the tap does nothing. Otherwise the button is disabled, so
                // taps cannot send two requests at once; it is enabled again on a missing user id,
                // when offline, on a failed 11011 and when the connection ends either way.
                if (NSTService.isMonitoring) return;
                connectButton.setEnabled(false);
                Log.e("TAG", "onClick: " + UserPrefs.getUserId(ConnectBleActivity.this));
                if (TextUtils.isEmpty(UserPrefs.getUserId(ConnectBleActivity.this))) {
                    ToastUtil.show(ConnectBleActivity.this, "请传入正确信息");
                    connectButton.setEnabled(true);
                    return;
                }

                // fetchUserInfo reads the id from UserPrefs itself. The reply returns to the
                // handler as message 11011.
                fetchUserInfo(UserPrefs.getUserId(ConnectBleActivity.this));

            }
        });

        // The confirmed text is sent as the lookup number. Its request code becomes the reply's
        // message code, so only 1001, 1002 or 1003 lead to any handling in the switch.
        phoneInputDialog.setCallback(new PhoneInputDialog.PhoneInputCallback() {
            @Override
            public void onConfirm(String userInfo, int requestCode) {
                startRequestDiagnosis(userInfo, requestCode);
            }

            @Override
            public void cancel() {
            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button slides up and shrinks to make room for the popup. The popup's close
                // icon plays the reverse animation.
                hideConnectButtonAnimated();
                showPopup(anchorView, ConnectBleActivity.this);
            }
        });
        recordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored user id the record screen is not opened. The id is written by
                // the 1001, 1002 and 1003 replies.
                if (!TextUtils.isEmpty(UserPrefs.getUserId(appContext))) {
                    startActivity(new Intent(appContext,
                            MonitorRecordActivity.class));
                } else {
                    ToastUtil.show(ConnectBleActivity.this, "请传入正确信息");
                }
            }
        });
        // Registered here and unregistered only in onDestroy, so the receiver keeps handling
        // broadcasts while the activity is paused.
        registerScanReceiver();
    }

    /*
     * 按就诊号请求用户信息
     * */
    private void startRequestDiagnosis(String mPhone, int type) {
        // Posts the number with a fixed app code to BIND_MOBILE. The reply reaches the handler
        // with what set to type, and when offline only a toast is shown.
        if(HttpHelper.isNetworkAvailable(context)){
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("appCode", "YOUR_APP_CODE");
            params.put("jiuzhenNum", mPhone);
            HttpHelper.sendPost(context, params, Urls.BIND_MOBILE, handler,
                    type);
        } else {
            ToastUtil.show(context,getString(R.string.no_internet_title));
        }
    }

    /**
     * Starts a thread that posts one animation cycle to animHandler: 7 at 0 ms, 3 at 500, 4 at
     * 1000, 5 at 1800, 6 at 2300 and 8 at 3300. Message 8 then calls this method again if
     * connectState is still 0. If connectState is not 0 when the thread starts, nothing is posted.
     */
    public void startConnectSequence() {
        if (scanThread == null) {
            new Thread() {
                public void run() {
                    try {
                        if (connectState == 0) {
                            animHandler.obtainMessage(7).sendToTarget();
                            Thread.sleep(500);
                            animHandler.obtainMessage(3).sendToTarget();
                            Thread.sleep(500);
                            animHandler.obtainMessage(4).sendToTarget();
                            Thread.sleep(800);
                            animHandler.obtainMessage(5).sendToTarget();
                            Thread.sleep(500);
                            animHandler.obtainMessage(6).sendToTarget();
                            Thread.sleep(1000);
                            animHandler.obtainMessage(8).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 申请蓝牙扫描所需权限
     */

    private void startScan() {
        // The result arrives in permissionCallback. Scanning starts only once all the permissions
        // are held.
        PermissionHelper.with(context)
                .requestCode(REQUEST_PERMISSION_CODE)
                .permission(permissions)
                .callback(permissionCallback)
                .start();
    }

    @Override
    public void initData() {
        // The launch number is looked up with code 1002, which only stores the user and
        // deviceCode. Scanning waits for the button tap.
        if (!TextUtils.isEmpty(phoneNumber)) {
            startRequestDiagnosis(phoneNumber, 1002);
        } else {
            ToastUtil.show(this, "请传入正确信息");
        }
        // The client receives this activity's handler, so initHandler must have set it before this
        // runs for the client to reach the switch.
        bleClient = ClientHolder.getOrCreate(context, handler);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        // One handler takes every asynchronous result. HTTP replies arrive under the code passed
        // when sending them (1001, 1002, 1003, 11011, 10111), and the scan timer sends 10002.
        // Message 10000 opens the monitor screen and 10001 shows its text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A successful lookup with user data stores the profile and goes straight to
                    // startConnecting. Code 0 with no data clears the stored id, so the button's
                    // id check fails until a later lookup succeeds.
                    case 1001: {

                        // Concatenating with "" turns a null reply into the text "null" instead of
                        // throwing.
                        String result = "" + msg.obj;
                        String data = JsonHelper
                                .parseResult(ConnectBleActivity.this.context, result);
                        if (!TextUtils.isEmpty(data)) {
                            UserModel userModel = JsonHelper
                                    .fromJson(data, UserModel.class);
                            if (userModel.getCode() == 0) {
                                if (userModel.getData() != null) {
                                    deviceCode = userModel.getData().getDeviceCode();
                                    UserPrefs.setUserId(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getUserId() + "");
                                    UserPrefs.setPhoneNumber(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getPhone());
                                    UserPrefs.setYuchanqi(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getYuchanqi());
                                    UserPrefs.setImgUrl(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getImgUrl());
                                    UserPrefs.setUserName(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getUserName());
                                    UserPrefs.setCurrentUser(ConnectBleActivity.appContext, userModel.getData());
                                    startConnecting();
                                } else {

                                    UserPrefs.setUserId(ConnectBleActivity.this.getApplicationContext(), "");
                                    ToastUtil.show(ConnectBleActivity.this.context, "您还没有开通服务，联系胎监室护士。");
                                }

                            } else {

                                ToastUtil.show(ConnectBleActivity.this.context, userModel.getMessage());
                            }
                        }
                        break;
                    }
                    // Stores the same fields as 1001 but does not connect. A non-zero code clears
                    // the stored id, and code 0 without data changes nothing.
                    case 1002: {

                        String result = "" + msg.obj;
                        String data = JsonHelper
                                .parseResult(ConnectBleActivity.this.context, result);
                        if (!TextUtils.isEmpty(data)) {
                            UserModel userModel = JsonHelper
                                    .fromJson(data, UserModel.class);
                            if (userModel.getCode() == 0) {
                                if (userModel.getData() != null) {
                                    UserPrefs.setUserId(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getUserId() + "");
                                    UserPrefs.setPhoneNumber(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getPhone());
                                    UserPrefs.setYuchanqi(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getYuchanqi());
                                    UserPrefs.setImgUrl(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getImgUrl());
                                    UserPrefs.setUserName(ConnectBleActivity.this.getApplicationContext(),
                                            userModel.getData().getUserName());
                                    UserPrefs.setCurrentUser(ConnectBleActivity.appContext, userModel.getData());
                                    deviceCode = userModel.getData().getDeviceCode();
                                    pendingConnect = true;
                                }
                            } else {

                                UserPrefs.setUserId(ConnectBleActivity.this.getApplicationContext(), "");
                                ToastUtil.show(ConnectBleActivity.this.context, userModel.getMessage());
                            }
                        }
                        break;
                    }
                    // An empty parsed result returns from handleMessage at once. Otherwise the
                    // profile is stored as in 1002 and the record screen opens.
                    case 1003: {
                        if (TextUtils.isEmpty(JsonHelper
                                .parseResult(ConnectBleActivity.this.context, msg.obj + ""))) {
                            return;
                        }
                        UserModel userModel = JsonHelper
                                .fromJson(JsonHelper.parseResult(ConnectBleActivity.this.context, msg.obj + ""), UserModel.class);

                        if (userModel.getCode() == 0) {
                            if (userModel.getData() != null) {
                                UserPrefs.setUserId(ConnectBleActivity.this.getApplicationContext(),
                                        userModel.getData().getUserId() + "");
                                UserPrefs.setPhoneNumber(ConnectBleActivity.this.getApplicationContext(),
                                        userModel.getData().getPhone());
                                UserPrefs.setYuchanqi(ConnectBleActivity.this.getApplicationContext(),
                                        userModel.getData().getYuchanqi());
                                UserPrefs.setImgUrl(ConnectBleActivity.this.getApplicationContext(),
                                        userModel.getData().getImgUrl());
                                UserPrefs.setUserName(ConnectBleActivity.this.getApplicationContext(),
                                        userModel.getData().getUserName());
                                UserPrefs.setCurrentUser(ConnectBleActivity.appContext, userModel.getData());
                                deviceCode = userModel.getData().getDeviceCode();
                                startActivity(new Intent(appContext,
                                        MonitorRecordActivity.class));
                            }

                        } else {

                            UserPrefs.setUserId(ConnectBleActivity.this.getApplicationContext(), "");
                            ToastUtil.show(ConnectBleActivity.this.context, userModel.getMessage());

                        }
                        break;
                    }
                    // Stores the online-service flag inOnLine: status 1 sets it true and any other
                    // status sets it false. An empty result or an exception leaves it unchanged.
                    case 10111:
                        try {
                            String result = "" + msg.obj;
                            String data = JsonHelper
                                    .parseResult(ConnectBleActivity.this.context, result);
                            if (!TextUtils.isEmpty(data)) {
                                ActionResponse actionResponse = JsonHelper.fromJson(data,
                                        ActionResponse.class);
                                if (actionResponse.getStatus() == 1) {
                                    ConfigPrefs.putBoolean(
                                            ConnectBleActivity.this.context,
                                            "inOnLine", true);
                                } else {
                                    ConfigPrefs.putBoolean(
                                            ConnectBleActivity.this.context,
                                            "inOnLine", false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Reply to the button's user-info request. Status 1 starts connecting, while
                    // any other status, an empty result or an exception re-enables the button. The
                    // loading dialog is dismissed in every case.
                    case 11011:
                        try {
                            String result = "" + msg.obj;
                            String data = JsonHelper
                                    .parseResult(ConnectBleActivity.this.context, result);
                            // The online-service check is sent on every reply, including failed
                            // ones, before the result is examined. Its answer arrives later as
                            // 10111.
                            requestUserDetails();
                            if (!TextUtils.isEmpty(data)) {
                                ActionResponse response = JsonHelper.fromJson(
                                        data, ActionResponse.class);
                                if (response.getStatus() == 1) {
                                    JsonHelper.fromJson(data, UserInfoModel.class).getData();
                                    // The user is known: connect to the device whose code the
                                    // 1002 lookup stored.
                                    startConnecting();
                                } else {
                                    errorMessage = response.getMessage();
                                    ToastUtil.show(ConnectBleActivity.this.context,
                                            errorMessage);
                                    connectButton.setEnabled(true);


                                }
                            } else {
                                connectButton.setEnabled(true);
                            }

                        } catch (Exception e) {
                            connectButton.setEnabled(true);
                            e.printStackTrace();
                        }
                        LoadingDialog.dismissDialog();
                        break;

                    // Ends the animation loop, restores the idle text and an enabled button, shows
                    // msg.obj and opens MonitorActivity.
                    case 10000:
                        connectState = IDLE_STATE;
                        if (statusText != null) {
                            statusText.setText("连接胎心监护设备\n触碰屏幕进行连接");
                        }

                        if (connectButton != null) {
                            connectButton.setEnabled(true);
                        }
                        ToastUtil.show(ConnectBleActivity.this.context, "" + msg.obj);
                        Intent intent = new Intent(ConnectBleActivity.this.context,
                                MonitorActivity.class);

                        ConnectBleActivity.this.context
                                .startActivity(intent);
                        connectButton.setEnabled(true);
                        break;
                    // Only shows msg.obj; the connection state and the button are not changed.
                    case 10001:
                        ToastUtil.show(ConnectBleActivity.this.context, "" + msg.obj);
                        break;
                    // Posted 10 ms after the 20-second timer finishes. It returns to idle and
                    // cancels any discovery still running. onPause cancels the timer, so leaving
                    // the screen, for example to open MonitorActivity, prevents this message.
                    case 10002:
                        connectState = IDLE_STATE;
                        if (statusText != null) {
                            statusText.setText("连接胎心监护设备\n触碰屏幕进行连接");
                        }

                        if (connectButton != null) {
                            connectButton.setEnabled(true);
                        }
                        stopDiscovery();

                        ToastUtil.show(
                                ConnectBleActivity.this.context,
                                "搜索完成，未找到设备,请检查设备是否开启，且放在较近位置");
                        break;
                }
            }
        };
    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted(int requestCode, List<String> grantedPermissions) {
            // All the permissions are checked again, not just the granted list. When a scan is
            // already running, this callback stops it instead of starting another.
            if (PermissionHelper.hasPermissions(context, permissions)) {
                // 打开蓝牙
                enableBluetooth();
                // discovering is true from startDiscovery until stopDiscovery, including while the
                // start thread is still waiting for the adapter.
                if (discovering) {
                    stopDiscovery();
                } else {
                    startDiscovery();
                }
            } else {
                // With permissions still missing, the settings dialog is shown and neither a scan
                // nor the timer starts.
                PermissionHelper.settingDialog(ConnectBleActivity.this, requestCode).show();
            }

        }

        @Override
        public void onDenied(int requestCode, List<String> deniedPermissions) {
            // Uses the fixed request code rather than the one passed in; the two are the same for
            // requests made by startScan.
            PermissionHelper.settingDialog(ConnectBleActivity.this, REQUEST_PERMISSION_CODE)
                    .show();
        }
    };

    /**
     * Set by enableBluetooth and cleared by the receiver once the adapter reports it is on. Only a
     * state change that follows an enable request restarts the scan.
     */
    private boolean waitingBluetooth ;

    private void enableBluetooth() {
        // Set before the null check, so it is true even without an adapter. The receiver also
        // requires a non-null adapter, so the flag then has no effect.
        waitingBluetooth= true;
        if (bluetoothAdapter == null) {
            Toast.makeText(ConnectBleActivity.this, "请先开启蓝牙",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            // enable() returns before the radio is on. Scanning then starts from the receiver's
            // state-change branch or after the wait loop in startDiscovery.
            bluetoothAdapter.enable();
        }
    }

    /**
     * Subscribes to found-device, bond, scan-mode and adapter-state broadcasts. The receiver acts
     * only on found devices and adapter state changes.
     */
    public void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must pair with the single registerScanReceiver call in initView.
     */
    public void unregisterScanReceiver() {
        unregisterReceiver(bluetoothReceiver);
    }

    boolean discovering = false;

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only an adapter that is now on, after an enable request, restarts the scan with
                // a fresh 20-second timer.
                if(bluetoothAdapter!=null && bluetoothAdapter.isEnabled() &&  waitingBluetooth){
                    stopDiscovery();
                    restartCountdown();
                    startDiscovery();
                    // Cleared after startDiscovery, which sets the flag again through
                    // enableBluetooth. Clearing it before that call would leave it true, so a
                    // later state change with the adapter on would restart the scan again.
                    waitingBluetooth = false;
                }
            }

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Only classic and dual-mode devices are considered; devices that are Bluetooth
                // Low Energy only are ignored.
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
                        || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                    // BluetoothDevice equality is by address, so a device reported again in the
                    // same scan is skipped before the name check.
                    if (foundDevices.contains(device))
                        return;

                    foundDevices.add(device);

                    // A device with no name gives null, which equalsIgnoreCase treats as not
                    // equal. For example, deviceCode "ab12" matches a device named "AB12".
                    if (deviceCode != null && deviceCode.equalsIgnoreCase(device.getName())) {
                        // 如果找到了
                        targetDevice = device;
                        stopDiscovery();
                        // Discovery is cancelled before connecting; the 20-second timer keeps
                        // running.
                        bleClient.connect(targetDevice, false);

                    }
                }
            }

        }
    };

    @Override
    public void onDestroy() {
        // Removes the receiver and cancels the scan timer so its onFinish cannot post 10002 after
        // destruction.
        super.onDestroy();
        unregisterScanReceiver();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        // Cancels the timer and closes the help popup; discovery itself is not stopped here.
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen resets to idle. This re-enables the button and lets the
        // animation loop end after its current cycle.
        showIdleState();
        mainView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
    }

    /**
     * Shows the connecting state, runs the animation loop and scans for the bound device.
     */
    private void startConnecting() {
        statusText.setText("连接中...");
        connectIcon.setBackgroundResource(R.anim.connecting);
        // The cast needs R.anim.connecting to be an animation list, otherwise it throws
        // ClassCastException.
        connectAnimation = (AnimationDrawable) connectIcon
                .getBackground();
        // One-shot, so each message 4 plays the frames once and stops on the last frame.
        connectAnimation.setOneShot(true);
        // Must be 0 before startConnectSequence runs, since its thread posts nothing otherwise.
        connectState = 0;
        startConnectSequence();
        connectBoundDevice();
    }

    private void connectBoundDevice() {

        // Reached from 1001 and from a successful 11011. Without a deviceCode the button is
        // re-enabled and no permission request is made.
        if (!TextUtils.isEmpty(deviceCode)) {
            ToastUtil.show(context,
                    "需要去连接的设备号：" + deviceCode + "");
            startScan();
        } else {
            ToastUtil.show(context,
                    "您还没有绑定胎心仪，请先绑定胎心仪");
            connectButton.setEnabled(true);
        }
    }


    /*
     *
     * 弹出提示窗口
     *
     * */
    public void showPopup(View anchorView, Context mContext) {


        // popupWindow is static, so a popup left by any instance is dismissed before the new one
        // is built.
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupShowing = true;
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.view_pop_notice, null);
        // Full screen width by half the screen height; on a 1080×2340 screen that is 1080×1170.
        popupWindow = new PopupWindow(contentView,
                PopupHelper.getScreenWidth(mContext),
                ListUtils.getScreenHeight(context)/2);
        ImageView noNoticeIcon = (ImageView) contentView
                .findViewById(R.id.imageview_no_notice);
        final ImageView ivPop = (ImageView) contentView.findViewById(R.id.ivDownLoadPop);
        // Glide downloads the image as a cached file and shows it by URI. The callback runs
        // asynchronously, so the image can appear after the popup is already on screen.
        Glide.with(this).download(R.mipmap.pic_pop)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        ivPop.setImageURI(Uri.fromFile(resource));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });


        // The popup is neither focusable nor outside-touchable, so touches outside it do not close
        // it. This icon, onPause and the next showPopup call close it.
        noNoticeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    mainView.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    popupShowing = false;
                    showConnectButtonAnimated();
                }
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimTop);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // y is the anchor's top on screen minus the popup height minus 10 px, which places the
        // popup just above anchorView. With the anchor at 1500 and a 1170-px popup, y is 320.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                location[0], location[1]
                        - popupWindow.getHeight() - 10);
    }

    /*
     * 关闭提示窗口
     */
    public void dismissPopup() {
        // Does nothing if no popup exists or it is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    private String errorMessage = null;

    /**
     * Sends a GET to USERINFO with the stored user id, and the reply arrives as 11011. When
     * offline it re-enables the button that the click handler disabled.
     */
    private void fetchUserInfo(String phoneNumber) {
        if(HttpHelper.isNetworkAvailable(context)){
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", UserPrefs.getUserId(this));
            HttpHelper.sendGet(context, params,
                    Urls.USERINFO, handler, 11011);
        } else {
            ToastUtil.show(context,getString(R.string.no_internet_title));
            connectButton.setEnabled(true);
        }
    }

    /**
     * Encrypted GET to NEW_GET_ISONLINESERVICE with the stored id. Its reply, 10111, updates the
     * inOnLine flag, and when offline it only shows a toast.
     */
    private void requestUserDetails() {
        if(HttpHelper.isNetworkAvailable(appContext)){
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", UserPrefs.getUserId(appContext));
            HttpHelper.sendGetEncrypted(appContext,
                    params, Urls.NEW_GET_ISONLINESERVICE, handler, 10111);

        } else {
            ToastUtil.show(appContext,getString(R.string.no_internet_title));
        }
    }

    /*
     * 扫描连接
     */
    public void startDiscovery() {
        // Clears the per-scan state and starts the 20-second timer before discovery begins, so
        // even a scan that never starts ends with 10002.
        discovering = true;
        //判断蓝牙是否开启
        enableBluetooth();
        foundDevices.clear();
        if (bleClient != null) {
            bleClient.reset();
        }
        //连接中延时器
        restartCountdown();

        // The thread polls up to 10 times, once a second, for the adapter to come on, then calls
        // startDiscovery even if it is still off or the wait was interrupted. An adapter enabled
        // after 3 s starts discovery at about 3 s, and one that never comes on is tried at 10 s.
        if (bluetoothAdapter != null)
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int waitedSeconds = 0;

                    try {
                        while (!bluetoothAdapter.isEnabled() && waitedSeconds < 10) {
                            waitedSeconds++;
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {

                        e.printStackTrace();

                    }

                    bluetoothAdapter.startDiscovery();
                }
            }).start();
    }

    /**
     * discovering is cleared even when no discovery was running, for example while the start
     * thread is still waiting.
     */
    public void stopDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        discovering = false;
    }

    private void showConnectButtonAnimated() {

        AnimatorSet set = new AnimatorSet();
        // Starts from the offset hideConnectButtonAnimated ends at: with getTop() of 500 that is
        // -400, from integer math on -500*4/5. Only the translation gets 1000 ms; the scale
        // animators keep the ObjectAnimator default of 300 ms.
        ObjectAnimator yAnimator = ObjectAnimator
                .ofFloat(connectButton, "translationY",
                        -connectButton.getTop() * 4 / 5, 0).setDuration(1000);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(connectButton,
                "scaleX", 0.6f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(connectButton,
                "scaleY", 0.6f, 1.0f);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(yAnimator, scaleX, scaleY);
        set.start();
    }

    private void hideConnectButtonAnimated() {

        AnimatorSet set = new AnimatorSet();
        // Moves the button up by four fifths of its top and shrinks it to 70%. Every part takes
        // 300 ms: the translation is set explicitly and the scale animators use the default.
        ObjectAnimator yAnimator = ObjectAnimator
                .ofFloat(connectButton, "translationY", 0,
                        -connectButton.getTop() * 4 / 5).setDuration(300);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(connectButton,
                "scaleX", 1.0f, 0.7f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(connectButton,
                "scaleY", 1.0f, 0.7f);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(yAnimator, scaleX, scaleY);
        set.start();

    }

    /**
     * Replaces any running timer, so each call gives a full 20 seconds. Ticks only log, and
     * onFinish posts 10002 after 10 ms.
     */
    private void restartCountdown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(20 * 1000, pollInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("倒计时", "onTick: " + millisUntilFinished + "  ");
            }

            @Override
            public void onFinish() {

                handler.sendEmptyMessageDelayed(10002, 10l);

            }
        }.start();
    }

    /**
     * fillAfter keeps the bubble transparent after the 1-s fade, though it still takes space in
     * the layout. Storing false makes initView hide the bubble at once on later launches.
     */
    public void hideNotice() {
        Animation alpha = new AlphaAnimation(1.0f, 0f);
        alpha.setDuration(1000);
        alpha.setFillAfter(true);
        noticeBubble.startAnimation(alpha);
        ConfigPrefs.putBoolean(context, "is_show_pop_notice", false);
    }

    /**
     * Sets the same idle text, button state and connectState that 10000 and 10002 set.
     */
    private void showIdleState(){
        connectState = IDLE_STATE;
        if (statusText != null) {
            statusText.setText("连接胎心监护设备\n触碰屏幕进行连接");
        }

        if (connectButton != null) {
            connectButton.setEnabled(true);
        }
    }
}
