/*
 * Flutter plugin that connects a method channel named "taixin" to the monitoring SDK. Dart calls
 * open the BLE connection or record screens, create the storage directory, or get back the Android
 * version. The engine binding supplies the application context and messenger. The activity binding
 * supplies the Activity used to start screens, so the screen-opening calls need an attached
 * activity. It also registers the same platform-view type string and factory as CustomViewPlugin.
 */
package com.example.taixin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.ui.activity.ConnectBleActivity;
import com.obnovio.sdk.ui.activity.MonitorRecordActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaixinPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private MethodChannel channel;
    private Context context;
    /**
     * Set on attach and again on reattach after a configuration change; the launch calls pass it
     * as the starting Activity.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "taixin");
        channel.setMethodCallHandler(this);

        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("plugins.flutter.io/custom_platform_view", new CustomViewFactory(messenger));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each branch answers result exactly once, and unknown method names reach notImplemented.
        if (call.method.equals("showConnectBle")) {
            // Arguments must arrive as a list whose first element is turned into a string for the
            // SDK screen; anything else throws before result is answered.
            ArrayList arguments = (ArrayList) call.arguments;
            ConnectBleActivity.launch(activity, arguments.get(0).toString());
            result.success(true);
        } else if (call.method.equals("showMonitorRecord")) {
            ArrayList arguments = (ArrayList) call.arguments;
            MonitorRecordActivity.start(activity, arguments.get(0).toString(), true);
            result.success(true);
        } else if (call.method.equals("createDir")) {
            ObnoVioApplication.getInstance().creatDir();
            result.success(true);
        } else if (call.method.equals("getPlatformVersion")) {
            // The reply goes out first; the doSomeThing call back to Dart happens afterwards, and
            // its reply is only printed.
            result.success("Android " + Build.VERSION.RELEASE);
            System.out.print("测试安卓原生打印");
            //调用flutter端的doSomeThing方法
            Map<String, String> map = new HashMap<>();
            map.put("星期一", "Monday");
            // Sends the one-entry map to the Dart-side handler of this channel; error and
            // notImplemented replies are ignored.
            channel.invokeMethod("doSomeThing", map, new MethodChannel.Result() {
                @Override
                public void success(Object o) {
                    System.out.print(o);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });//如果有传参数，使用了map
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the handler stops further Dart calls from reaching this instance.
        channel.setMethodCallHandler(null);

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        this.activity = activityPluginBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        // The activity recreated after a configuration change replaces the destroyed one.
        this.activity = activityPluginBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }
}
