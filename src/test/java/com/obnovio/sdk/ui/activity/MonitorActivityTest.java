/*
 * Exercises a live monitoring session end to end. Before each test the fake monitor is linked
 * through the shared ClientHolder client, and its first reading is awaited before MonitorActivity
 * is built. start() taps the start button and runs NSTService by hand with the Intent the screen
 * sent, since Robolectric only records started services. The tests follow live values to the
 * screen, the service sampling every 500 ms until the 20-minute end, marks and reset during a
 * session, finishing with a saved record, and a lost link. Static state in ParseData,
 * MonitorBuffers, NSTService and ClientHolder outlives a test, so setup resets it and teardown
 * releases it.
 */
package com.obnovio.sdk.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.utils.floatwindow.FloatWindowMonitorView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.common.ClientHolder;
import app.common.ConfigPrefs;
import app.common.DeviceIdUtil;
import app.common.StorageUtil;
import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.parse.ParseData;
import data.MonitorBuffers;
import device.FakeMonitor;
import monitor.ViewIds;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    /**
     * Set in connect(); service stays null in tests that never call start(), which is why
     * release() checks it.
     */
    Application app;
    FakeMonitor monitor;
    MonitorActivity screen;
    ServiceController<NSTService> service;

    /**
     * Runs the main looper before each 20 ms sleep, for up to 250 rounds (about 5 s), so that work
     * posted from the Bluetooth and server threads lands; it fails if the condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Advances the main looper's clock by ms and runs every tick that falls due in that span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void connect() throws Exception {
        Backend.get();
        app = RuntimeEnvironment.getApplication();
        StorageUtil.ensureAppDir(); // the plug-in's createDir
        // Reset so the await below sees the new link's reading and not one left by an earlier
        // test.
        ParseData.currentRate = new ByteEntity(); // nothing read yet
        monitor = FakeMonitor.announce(app, "FM-01", 142, 25);
        // Callbacks go through a main-looper Handler, so they are delivered only while the test
        // idles the looper.
        ClientHolder.getOrCreate(app, new Handler(Looper.getMainLooper())).connect(monitor.device, false);
        // The screen is built only after a reading has arrived, so it has 142 to show from its
        // first update.
        await(() -> ParseData.currentRate.getFhr1() == 142);
        screen = Robolectric.buildActivity(MonitorActivity.class).setup().get();
    }

    @After
    public void release() {
        if (service != null) {
            service.destroy();
        }
        ClientHolder.clear();
        monitor.stop();
        ClientHolder.client = null;
    }

    /** Taps start and runs the service with the Intent the screen sent. */
    void start() {
        screen.findViewById(R.id.tv_m).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(NSTService.class.getName(), intent.getComponent().getClassName());
        // Flags 0 and start id 1 are passed, as for a first start.
        service = Robolectric.buildService(NSTService.class, intent).create().startCommand(0, 1);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void liveValuesReachTheScreen() throws Exception {
        await(() -> "142".equals(text(R.id.tv_y1)));
        assertEquals("25", text(R.id.tv_g2));
        // 142 is drawn in the safe color; after the switch to 90 the same view turns to the alert
        // color.
        assertEquals(app.getColor(R.color.colorSafe), screen.tvY1.getCurrentTextColor());
        monitor.setValues(90, 30);
        await(() -> "90".equals(text(R.id.tv_y1)));
        assertEquals(app.getColor(R.color.colorAlert), screen.tvY1.getCurrentTextColor());
        // The detail curve keeps both the old and the new value.
        assertTrue(screen.tocoCurveMonitorDetialView.getFhrs().contains(142));
        assertTrue(screen.tocoCurveMonitorDetialView.getFhrs().contains(90));
    }

    @Test
    public void serviceSamplesTheSessionAndEndsAtTimeUp() throws Exception {
        start();
        assertTrue(NSTService.isMonitoring);
        // 1500 ms give three samples, one per 500 ms, and the third toco value is the monitor's
        // 25.
        idle(1500);
        assertEquals(3, MonitorBuffers.fhrValues.size());
        assertEquals(25, (int) MonitorBuffers.tocoValues.get(2));
        assertEquals(1500, NSTService.monitorTime);

        // Twenty minutes are 1,200,000 ms, and 1,200,000 / 500 = 2400 samples; the count stays
        // exactly 2400, so sampling stops at time up.
        idle(20 * 60 * 1000);
        assertEquals(2400, MonitorBuffers.fhrValues.size());
        // monitor_finish is 1 after a session that ran its full time; the lost-link test sees 0
        // instead.
        assertEquals(1, ConfigPrefs.getInt(app, "monitor_finish", -1));
        // The record is stored under the device uuid with a duration of 1,200,000 ms.
        Record saved = new RecordDao(app).queryRecord(DeviceIdUtil.getDeviceUuid(app)).get(0);
        assertEquals(1200000, saved.getDuration());
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(MonitorDialogActivity.class.getName(), notice.getComponent().getClassName());
        // Overlays are allowed before the notice is built, so it can show the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        MonitorDialogActivity dialog = Robolectric.buildActivity(MonitorDialogActivity.class, notice).setup().get();
        assertEquals("去上传", dialog.send_text.getText().toString());
        idle(500); // the floating window over the notice shows the heart rate
        assertEquals("142", FloatWindowMonitorView.value.getText().toString());
    }

    @Test
    public void markAndResetDuringTheSession() throws Exception {
        start();
        idle(1000);
        // Reset sends the monitor a single command, and the test checks the four bytes of the
        // first one received.
        screen.findViewById(R.id.btn_fuwei).performClick();
        await(() -> !monitor.commands().isEmpty());
        assertArrayEquals(new byte[]{0x55, (byte) 0xAA, 0x0F, 1}, monitor.commands().get(0));

        await(() -> "已监测 00:03".equals(text(R.id.tv_d2))); // the clock counts with the ticks
        screen.findViewById(R.id.iv_yujing).performClick();
        // A mark is stored as a sample index and compared with the last index of the curve.
        int mark = MonitorBuffers.positions.get(0);
        int newest = screen.tocoCurveMonitorDetialView.getFhrs().size() - 1; // the curve restarts with the session
        // 1 s at 500 ms per sample is two samples, hence the allowance of newest + 2.
        assertTrue(mark + " by " + newest, mark >= newest && mark <= newest + 2); // the clock leads the curve by 1 s
        screen.findViewById(R.id.iv_yujing).performClick(); // within 3 s: ignored
        assertEquals(1, MonitorBuffers.positions.size());
        // A mark also writes 1 as the latest heart value and adds the mark's index to the curve's
        // hearts.
        assertEquals(1, (int) MonitorBuffers.heartValues.get(MonitorBuffers.heartValues.size() - 1));
        assertTrue(screen.tocoCurveMonitorDetialView.getHearts().contains(mark));

        // Waiting until consumedTime is 3000 ms past the first mark takes the session out of the 3
        // s window, so the next tap counts.
        int first = screen.consumedTime;
        await(() -> screen.consumedTime >= first + 3000);
        screen.findViewById(R.id.iv_yujing).performClick();
        assertEquals(2, MonitorBuffers.positions.size());
    }

    @Test
    public void finishingSavesTheRecordAndOpensTheResult() throws Exception {
        start();
        // The recording is written to appDir plus the session's start time plus ".wav".
        File wav = new File(StorageUtil.appDir + screen.starttime + ".wav");
        // A length above 44, the size of a standard PCM WAV header, means sound data is being
        // written.
        await(() -> wav.length() > 44); // the sound is being recorded
        // 2000 ms are four 500 ms samples of 142, which must appear as the first four fhr1 values
        // of the saved data.
        idle(2000);
        screen.findViewById(R.id.tv_right).performClick();
        // tv_right opens a confirmation dialog, and its positive button ends the session.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.positiveButton).performClick();
        await(() -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MonitorFinishActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(NSTService.isMonitoring); // StopEvent reached the service

        Record saved = new RecordDao(app).queryRecord(DeviceIdUtil.getDeviceUuid(app)).get(0);
        // The saved record holds the 2000 ms duration and the path of the recording.
        assertEquals(2000, saved.getDuration());
        assertTrue(saved.getRecordData().startsWith("{\"fhr1\":[142,142,142,142]"));
        assertEquals(wav.getPath(), saved.getSoundPath());
    }

    @Test
    public void lostLinkEndsTheSessionAsInterrupted() throws Exception {
        start();
        idle(500);
        // Stopping the fake monitor drops the link while the session is running.
        monitor.stop();
        await(() -> NSTService.is_breakoff);
        idle(500);
        // 0 marks an interrupted session, where a session that ran out its time sets 1.
        assertEquals(0, ConfigPrefs.getInt(app, "monitor_finish", -1));
        Intent notice = shadowOf(app).getNextStartedActivity();
        MonitorDialogActivity dialog = Robolectric.buildActivity(MonitorDialogActivity.class, notice).setup().get();
        // The upload button is hidden for an interrupted session.
        assertEquals(View.GONE, dialog.send_text.getVisibility());
        // Closing the notice stops NSTService and sets monitor_finish to -1.
        dialog.close_text.performClick();
        assertEquals(NSTService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(-1, ConfigPrefs.getInt(app, "monitor_finish", 0));

        NSTService.is_breakoff = false; // the Application's receiver sets it on a dropped link too
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        // idle(0) runs the broadcast receiver that is queued on the main looper.
        idle(0);
        assertTrue(NSTService.is_breakoff);
    }
}
