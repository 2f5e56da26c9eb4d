// The program's start under Robolectric: plays the Flutter engine's part and no more. Run from the
// repository root (not part of the normal test run):
//   mvn -B test -Dtest=Start -Dcalls="showConnectBle:20240001 getPlatformVersion createDir showMonitorRecord:20240001"
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.taixin.TaixinPlugin;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.FakeMonitor;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import server.FakeBackend;
import support.Backend;

/**
 * Starts the backend and the monitor stand-ins, attaches the plug-in to a host activity and sends
 * each call of the system property "calls" (method or method:number) on "taixin", printing the
 * reply and the screen it opened. The monitor is the one named by the first number's user.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        FakeBackend backend = Backend.get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(host);
        engine.add(new TaixinPlugin(), host);
        engine.setDartHandler("taixin", (call, r) -> {
            System.out.println("  Dart receives " + call.method + " " + call.arguments);
            r.success(null);
        });
        FakeMonitor monitor = null;
        for (String c : System.getProperty("calls", "getPlatformVersion").trim().split("\\s+")) {
            String[] mc = c.split(":", 2);
            ArrayList<Object> args = mc.length > 1 ? new ArrayList<>(Arrays.asList(mc[1])) : null;
            for (FakeBackend.User u : backend.users.values())
                if (monitor == null && args != null && u.jiuzhenNum.equals(mc[1]))
                    monitor = FakeMonitor.announce(host, u.deviceCode, 140, 20);
            engine.call("taixin", mc[0], args, new MethodChannel.Result() {
                public void success(Object r) { System.out.println(c + " -> " + r); }
                public void error(String code, String msg, Object d) { System.out.println(c + " -> error " + msg); }
                public void notImplemented() { System.out.println(c + " -> not implemented"); }
            });
            Intent opened = shadowOf(host).getNextStartedActivity();
            if (opened != null) {
                Class<?> screen = Class.forName(opened.getComponent().getClassName());
                Robolectric.buildActivity(screen.asSubclass(Activity.class), opened).setup();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("  opened " + screen.getSimpleName() + " " + opened.getExtras());
            }
        }
        if (monitor != null) monitor.stop();
    }
}
