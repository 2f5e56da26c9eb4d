/*
 * Application subclass that sets up process-wide state for the monitoring SDK. It publishes itself
 * and its context through static fields, points StorageUtil at an app folder, and listens to
 * activity lifecycle events and Bluetooth broadcasts. The lifecycle listener tracks the current
 * activity and, depending on NSTService.isMonitoring, removes or refreshes the monitor floating
 * window or closes MonitorActivity. The Bluetooth listener flags a broken connection in
 * NSTService.is_breakoff. Other classes reach the object through getInstance, which is set only in
 * onCreate.
 */
package com.obnovio.sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import cn.garrerix.bluetooth.connect.BluetoothListener;
import cn.garrerix.bluetooth.connect.BluetoothReceiver;

import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.ui.activity.MonitorActivity;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;
import com.obnovio.sdk.utils.floatwindow.RomUtils;

import app.common.AppLog;
import app.common.ConfigPrefs;
import app.common.StorageUtil;
import app.common.ToastUtil;
import monitor.MonitorManager;

public class ObnoVioApplication extends MultiDexApplication{

    /**
     * Application context assigned in onCreate; null before then, and used for the toasts in
     * creatDir.
     */
    public static Context context;

    public static ObnoVioApplication instance;

    /**
     * Returns the object stored in onCreate, so callers such as the plugin's createDir need
     * onCreate to have run first.
     */
    public static ObnoVioApplication getInstance() {
        return instance;
    }

    /**
     * 当前activity
     */
    public Activity activityInstance;
    /**
     * 是否当前activity是监护界面
     */
    public static boolean isMonitor;

    /**
     * 创建存储目录
     */
    public void creatDir() {
        // The directory is created only when the card is available and StorageUtil reports more
        // than 1 MB free; otherwise a toast explains why.
        if (StorageUtil.isExternalStorageMounted()){
            if (StorageUtil.getAvailableMegabytes()>1){
                StorageUtil.ensureAppDir();
            }else{
                // The toasts use the static context set in onCreate.
                ToastUtil.showShort(context, "内存不足");
            }
        }else{
            ToastUtil.showShort(context, "内存卡不可用");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The instance makes this object reachable through getInstance from the plugin's createDir
        // call.
        instance = this;
        // The app's own folder on external storage: newer Android lets it write nowhere else.
        StorageUtil.appDir = getExternalFilesDir(null) + "/weitaixin/";
        //监听Activity
        registerActivitySwitchListener();
        //注册蓝牙广播，监听断线
        initReceiver();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //监护中退出时停止监护并记录
        if (NSTService.isMonitoring) {
            //记录监护为异常结束
            ConfigPrefs.putInt(this, "monitor_finish", -1);

            //停掉service
            Intent intent = new Intent(this, NSTService.class);
            // stopService targets NSTService by class, so any running instance of it is stopped.
            stopService(intent);
        }
    }

    /**
     * 注册蓝牙广播，监听断线
     */
    private void initReceiver() {
        // Registered with the application context, so broadcasts are received for the whole
        // process rather than for one activity.
        BluetoothReceiver mBluetoothReceiver = new BluetoothReceiver();
        mBluetoothReceiver.register(getApplicationContext());
        // Only two callbacks act: an ACL disconnect and the adapter turning off both set
        // NSTService.is_breakoff to true, and nothing here resets it to false. All other events
        // are ignored.
        mBluetoothReceiver.setListener(new BluetoothListener() {
            @Override
            public void onActionAclDisConnected() {
                // Logs the disconnect as an error-level entry before flagging it.
                AppLog.logError( "onActionAclDisConnected");
                //断线
                NSTService.is_breakoff = true;

            }

            @Override
            public void onStateOFF() {
                // 蓝牙已经关闭时，标记断线
                NSTService.is_breakoff = true;
            }

            @Override
            public void onConnect(BluetoothDevice device) {

            }

            @Override
            public void onDisconnect(BluetoothDevice device) {

            }

            @Override
            public void onDiscoveryStarted() {

            }

            @Override
            public void onDiscoveryFinished() {

            }

            @Override
            public void onFound(BluetoothDevice device, String deviceName, short rssi, BluetoothClass deviceClass) {

            }

            @Override
            public void onLocalNameChanged(String name) {

            }

            @Override
            public void remoteClassChanged(BluetoothDevice device, BluetoothClass deviceClass) {

            }

            @Override
            public void onRemoteNameChanged(BluetoothDevice device, String name) {

            }

            @Override
            public void onRequestBluetoothEnable() {

            }

            @Override
            public void onStateOn() {

            }

            @Override
            public void onPairingRequest(BluetoothDevice device, String action, String pin, int state) {

            }
        });
    }

    /**
     * 监听Activity
     */
    private void registerActivitySwitchListener() {
        // These callbacks fire for every activity in this process, including the SDK screens that
        // the plugin launches.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            // isMonitor follows only the most recently started activity. For example, starting
            // MonitorActivity and then any other activity leaves it false.
            @Override
            public void onActivityStarted(Activity activity) {
                //判断是否是测试界面，如果是记录一下
                if (activity instanceof MonitorActivity) {
                    isMonitor = true;
                } else {
                    isMonitor = false;
                }
            }


            @Override
            public void onActivityResumed(Activity activity) {
                // Holds the last resumed activity, whichever it is; it is not cleared when that
                // activity pauses or is destroyed.
                activityInstance = activity;

                //是否在测试中
                if (NSTService.isMonitoring) {
                    //是否是测试界面
                    if (activity instanceof MonitorActivity) {
                        //关闭悬浮窗
                        MonitorManager.removeMonitorWindow(getApplicationContext());
                    } else {
                        //刷新悬浮状态
                        boolean flag = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && RomUtils.checkIsHuaweiRom();
                        // flag is computed only for this log line; the permission call below runs
                        // on every Android version.
                        AppLog.logError( "flag=" + flag);
                        // Runs on each resume of a non-monitor activity while monitoring, and
                        // hands that activity to MonitorManager.
                        MonitorManager.getInstance().applyAndCheckPermission(activity);
                    }
                } else {
                    // After monitoring stops, reaching the finish screen closes the monitor
                    // screen, if one was opened.
                    if (activity instanceof MonitorFinishActivity) {
                        //关闭测试界面
                        if (MonitorActivity.am != null && !MonitorActivity.am.isFinishing()) {
                            // The isFinishing check keeps finish from being requested again for a
                            // monitor screen that is already closing; am is a static field of
                            // MonitorActivity.
                            MonitorActivity.am.finish();
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof MonitorDialogActivity && MonitorActivity.am != null) {
                    // Pausing the monitor dialog also finishes the monitor screen.
                    MonitorActivity.am.finish();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {


            }

        });
    }

}
