/*
 * Attaches TaixinPlugin to a Robolectric activity through FlutterEngine and calls each method on
 * the "taixin" channel. The test checks the activities started and their extras, the created app
 * directory, the call the plug-in sends back to Dart, every result reply, and the view built by
 * its platform view factory.
 */
package com.example.taixin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.obnovio.sdk.ui.activity.ConnectBleActivity;
import com.obnovio.sdk.ui.activity.MonitorRecordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.common.StorageUtil;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class TaixinPluginTest {
    /**
     * Collects, in order, what each call passes to success, error or notImplemented, so that one
     * final assertion checks every reply.
     */
    final List<Object> replies = new ArrayList<>();
    final MethodChannel.Result result = new MethodChannel.Result() {
        public void success(Object r) { replies.add(r); }
        public void error(String code, String message, Object details) { replies.add("error " + message); }
        public void notImplemented() { replies.add("notImplemented"); }
    };

    // The engine attaches the plug-in to the host activity and delivers Dart's calls on "taixin".
    @Test
    public void answersEachChannelMethod() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(host);
        engine.add(new TaixinPlugin(), host);
        List<Object> toDart = new ArrayList<>();
        // Records the method and arguments of each call the plug-in makes toward Dart, then
        // answers it with success.
        engine.setDartHandler("taixin", (call, r) -> { toDart.add(call.method); toDart.add(call.arguments); r.success(null); });

        engine.call("taixin", "showConnectBle", new ArrayList<>(Arrays.asList("20240001")), result);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(ConnectBleActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("20240001", i.getStringExtra("phoneNum"));

        // The phone number arrives here as an int but is stored in the extra as a string, and the
        // record screen also gets isOut set to true.
        engine.call("taixin", "showMonitorRecord", new ArrayList<>(Arrays.asList(20240002)), result);
        i = shadowOf(host).getNextStartedActivity();
        assertEquals(MonitorRecordActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("20240002", i.getStringExtra("phoneNum"));
        assertTrue(i.getBooleanExtra("isOut", false));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Robolectric's 4096-byte blocks, 1000 free blocks are 4096000 bytes, which is 3 MB
        // after dividing by 1048576 and flooring.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // 3 MB free
        engine.call("taixin", "createDir", null, result);
        assertTrue(new File(StorageUtil.appDir).isDirectory());

        engine.call("taixin", "getPlatformVersion", null, result);
        // getPlatformVersion also calls doSomeThing on the Dart side with a one-entry map, which
        // the Dart handler above records.
        assertEquals(Arrays.asList("doSomeThing", Collections.singletonMap("星期一", "Monday")), toDart);

        engine.call("taixin", "other", null, result);
        // showConnectBle, showMonitorRecord and createDir each reply true, getPlatformVersion
        // replies with the Android release, and an unknown method gets notImplemented.
        assertEquals(Arrays.asList(true, true, true, "Android " + Build.VERSION.RELEASE, "notImplemented"), replies);

        // The factory copies the "text" creation argument into the TextView it returns.
        TextView view = (TextView) engine.createView("plugins.flutter.io/custom_platform_view", host, 1,
                Collections.singletonMap("text", "胎心")).getView();
        assertEquals("胎心", view.getText().toString());
    }
}
