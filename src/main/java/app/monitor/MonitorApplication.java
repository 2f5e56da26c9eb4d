/*
 * Sets up process-wide state when the application starts. It stores the context and a static
 * instance, registers activity lifecycle callbacks, and registers a Bluetooth receiver. The
 * receiver's listener sets NSTService.is_breakoff when Bluetooth goes off or an ACL link drops.
 * The lifecycle callbacks track the resumed activity and whether MonitorActivity is started.
 * Depending on NSTService.isMonitoring, they attach or dismiss MonitorManager, or finish
 * MonitorActivity.am. On termination during monitoring, it stores a finish marker and stops
 * NSTService.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.garrerix.bluetooth.connect.BluetoothReceiver;

import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.ui.activity.MonitorActivity;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;

import app.common.AppLog;
import app.common.ConfigPrefs;
import app.common.StorageUtil;
import base.BaseApplication;
import bluetooth.BluetoothListener;
import ui.ToastHelper;
import monitoring.MonitorManager;
import monitoring.SystemCheck;

public class MonitorApplication extends BaseApplication {
	/**
	 * Assigned in onCreate, so it and getInstance yield null before the application has been
	 * created.
	 */
	public static MonitorApplication instance;
	
    public static Context appContext;
    public Activity currentActivity;
    /** MonitorActivity是否可见 */
    public static boolean monitorVisible;

    @Override
	public void onCreate() {
		super.onCreate();

        // Both statics are set before callbacks and the receiver are registered, so code reached
        // from them, and checkStorage's toasts, see a non-null context.
        appContext = getApplicationContext();
        instance = this;

	        registerActivityCallbacks();
		initBluetooth();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		//终止停止胎心
		if(NSTService.isMonitoring){
                    // Writes -1 under "monitor_finish" before stopping the service, and only when
                    // monitoring is active; otherwise termination does nothing extra.
                    ConfigPrefs.putInt(this, "monitor_finish", -1);
                    stopService(new Intent(this, NSTService.class));
                }
	}
	
	/**
	 * 获取唯一对象
	 */
    public static MonitorApplication getInstance(){
    	return instance;
    }


	/**
	 * 初始化存储空间
	 */
	public void checkStorage() {
		// Checks run in order: the storage must be mounted, then more than 1 megabyte must be
		// free, since exactly 1 counts as too little. Only then is the app directory ensured; each
		// failure shows its own toast instead.
		if(StorageUtil.isExternalStorageMounted()){
			if(StorageUtil.getAvailableMegabytes()>1){
				StorageUtil.ensureAppDir();
			}else{
				ToastHelper.show(appContext, "内存不足");
			}
		}else{
			ToastHelper.show(appContext, "内存卡不可用");
		}
	}

    /**
     * 初始化蓝牙
     */
    public final void initBluetooth(){
        // Each call builds a new receiver instance and registers it with the application context,
        // not an activity context.
        BluetoothReceiver receiver = new BluetoothReceiver();
        receiver.register(getApplicationContext());
        // Only onBluetoothOff and onAclDisconnected act; both set NSTService.is_breakoff to true,
        // and nothing here sets it back.
        receiver.setListener(new BluetoothListener() {
            @Override
            public void onDeviceConnected(BluetoothDevice device) {

            }
            @Override
            public void onDiscoveryStarted() {

            }
            @Override
            public void onNameChanged(String name) {

            }
            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {

            }
            @Override
            public void onDeviceFound(BluetoothDevice device, String state, short rssi, BluetoothClass bluetoothClass) {

            }
            @Override
            public void onDiscoveryFinished() {

            }
            @Override
            public void onBluetoothOn() {

            }
            @Override
            public void onBluetoothOff() {
                NSTService.is_breakoff=true;
            }
            @Override
            public void onDeviceClassChanged(BluetoothDevice device, BluetoothClass bluetoothClass) {

            }
            @Override
            public void onAclConnected() {

            }
            @Override
            public void onAclDisconnected() {
                AppLog.logDebug("onActionAclDisConnected");
                NSTService.is_breakoff=true;

            }

            @Override
            public void onBondStateChanged(BluetoothDevice paramBluetoothDevice, String simpleName, String address, int paramInt) {

            }
            @Override
            public void onUuidFound(BluetoothDevice device, String serviceUuid) {

            }
        });
    }

    /**
     * Called from onCreate, so the callbacks see every activity started after application
     * creation.
     */
    public final void registerActivityCallbacks(){
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    private  class  MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {

        }

        @Override
        public void onActivityDestroyed(Activity paramActivity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing a dialog activity finishes the monitor screen through the static
            // MonitorActivity.am, which must already be set at that point.
            if ((activity instanceof MonitorDialogActivity)){
                MonitorActivity.am.finish();
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Updated before the NSTService.isMonitoring check, so it follows every resume whatever
            // that flag holds.
            currentActivity=activity;
            if(NSTService.isMonitoring){
                // While NSTService.isMonitoring is set, resuming MonitorActivity dismisses the manager,
                // and resuming any other activity attaches it to that activity.
                if((activity instanceof MonitorActivity)){
                    MonitorManager.dismiss(getApplicationContext());
                }else {
                    // Only true on API level 23 or lower when SystemCheck.isAvailable() also
                    // returns true; for example, on API 24 it is false whatever the check says.
                    // The value is logged before attaching.
                    boolean flag = (Build.VERSION.SDK_INT <= 23) && (SystemCheck.isAvailable());
                    AppLog.logDebug("flag="+flag);
                    MonitorManager.getInstance().attach(activity);
                }
            }else{//没有打开胎心监测时,进入结束页面就关闭监测页面
                if((activity instanceof MonitorFinishActivity)){
                    // Skips finish() when the monitor activity is already finishing, so a second
                    // MonitorFinishActivity resume does not finish it again.
                    if (!MonitorActivity.am.isFinishing())
                        MonitorActivity.am.finish();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Set while the monitor screen is started; only its stop clears it, so a dialog
            // activity over it leaves it set.
            if ((activity instanceof MonitorActivity)) {
                monitorVisible = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Cleared only when MonitorActivity itself stops, pairing with the set in
            // onActivityStarted.
            if ((activity instanceof MonitorActivity)) {
                monitorVisible = false;
            }
        }
    }
}
