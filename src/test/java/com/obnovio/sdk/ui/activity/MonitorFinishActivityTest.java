/*
 * Replays and uploads a finished session. open() stores a Record built as MonitorActivity saves
 * one, with n samples 500 ms apart and a WAV whose first data byte is 7, under a freshly reset
 * device uuid. It then builds MonitorFinishActivity with no extras. The tests cover replay with
 * play, pause, resume and restart; the upload of data and sound followed by the cloud record
 * screen; a location-monitored upload that waits for a reply; and a server refusal that arrives
 * after the screen is gone.
 */
package com.obnovio.sdk.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.common.DeviceIdUtil;
import app.common.UserPrefs;
import app.monitor.ColorRes;
import data.MonitorData;
import server.FakeBackend;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class MonitorFinishActivityTest {
    /**
     * JUnit builds a new instance for every test, so these fields start fresh each time; backend
     * is the shared fake server.
     */
    FakeBackend backend = Backend.get();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * 300 zero bytes; open() sets index 44, the first byte after a standard 44-byte WAV header, to
     * 7.
     */
    byte[] wav = new byte[300];
    String uuid;
    ActivityController<MonitorFinishActivity> screen;

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Saves a record of n samples as MonitorActivity does (fhr 140, sample 2 at 90, a movement at 3), then opens the screen. */
    MonitorFinishActivity open(int n, boolean location) throws Exception {
        UserPrefs.setUserId(app, "1001");
        UserPrefs.getPrefs(app).edit().putBoolean("monitor_location", location).commit();
        // A fresh uuid per call keeps each test's record apart from rows left by earlier tests.
        DeviceIdUtil.resetDeviceUuid(app);
        uuid = DeviceIdUtil.getDeviceUuid(app);
        List<Integer> fhr = new ArrayList<>(), zero = new ArrayList<>(), afm = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Sample 2 (90) is replayed at 1000 ms, and the movement at sample 3 at 1500 ms.
            fhr.add(i == 2 ? 90 : 140);
            zero.add(0);
            afm.add(i == 3 ? 1 : 0);
        }
        MonitorData data = new MonitorData();
        data.setFhr1(fhr);
        data.setFhr2(zero);
        data.setToco(zero);
        data.setAfm(afm);
        File sound = new File(app.getCacheDir(), "r.wav");
        wav[44] = 7;
        Files.write(sound.toPath(), wav);
        Record r = new Record();
        r.setLocalrecordid(uuid);
        r.setUserid("1001");
        // The start time is stored in seconds, hence the division of the parsed milliseconds by
        // 1000; the upload turns it back into the same minute text.
        r.setRecordStartTime("" + new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-01-10 09:30").getTime() / 1000);
        // The duration is n * 500 ms: 20 samples are 10 s and 1200 samples are 600,000 ms.
        r.setDuration(n * 500);
        r.setRecordData(UserPrefs.getGson().toJson(data));
        r.setSoundPath(sound.getPath());
        new RecordDao(app).addData(app, r);
        screen = Robolectric.buildActivity(MonitorFinishActivity.class).setup();
        return screen.get();
    }

    static String text(MonitorFinishActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void replaysTheRecordWithPlayPauseAndRestart() throws Exception {
        MonitorFinishActivity a = open(20, false);
        // With only 20 samples the screen shows this toast as soon as it opens.
        assertEquals("胎心数据不满10分钟，请重新监护", ShadowToast.getTextOfLatestToast());
        boolean[] heard = {false};
        // The flag is set when any buffer written to the audio track begins with 7, the WAV's
        // first data byte.
        ShadowAudioTrack.addAudioDataListener((t, d, f) -> heard[0] |= d[0] == 7);
        a.findViewById(R.id.play).performClick();
        // 1100 ms pass the sample at 1000 ms, index 2, so its 90 shows, in the abnormal color.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("当前时间：00:01", text(a, R.id.currentTime));
        assertEquals("90", text(a, R.id.fhrValue));
        assertEquals(app.getColor(ColorRes.fhrAbnormal), ((TextView) a.findViewById(R.id.fhrValue)).getCurrentTextColor());
        await(() -> heard[0]); // the WAV's first sample reached the audio track

        a.findViewById(R.id.play).performClick(); // pause
        // While the replay is paused, 3000 ms change nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("90", text(a, R.id.fhrValue));
        a.findViewById(R.id.play).performClick(); // resume
        // After resuming, 600 ms reach the sample at index 3, which is back to 140 and carries the
        // movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("140", text(a, R.id.fhrValue));
        assertTrue(((com.obnovio.sdk.view.CurveMonitorPlayView) a.findViewById(R.id.fhrCurve)).getHearts().contains(3));
        // 10 s more run past the last sample, and the clock stops at 00:10, which is 20 × 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals("播放结束", ShadowToast.getTextOfLatestToast());
        assertEquals("当前时间：00:10", text(a, R.id.currentTime));

        // Restart sets the clock back to 00:00 and plays at once, which is why the next tap pauses
        // it at 00:01.
        a.findViewById(R.id.restart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前时间：00:00", text(a, R.id.currentTime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        a.findViewById(R.id.play).performClick(); // one tap pauses the restarted replay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals("当前时间：00:01", text(a, R.id.currentTime));
    }

    @Test
    public void uploadsDataAdviceAndSoundThenOpensTheCloudRecord() throws Exception {
        // 1200 samples make a 600,000 ms record, which the screen uploads on its own before
        // finishing.
        MonitorFinishActivity a = open(1200, false);
        await(a::isFinishing);
        Record local = new RecordDao(app).queryRecord(uuid).get(0);
        assertEquals(1, local.getUploadStateData());
        assertEquals(1, local.getUploadStateTaiyin());
        FakeBackend.Record rec = backend.record((int) local.getCloudRecordId());
        // Each sample goes up as y, t, a and o; the first one is y 140 with zeros elsewhere.
        assertTrue(rec.data.startsWith("[{\"y\":140,\"t\":0,\"a\":0,\"o\":0},{\"y\":140"));
        // The seconds stored by open() come back as minute text.
        assertEquals("2025-01-10 09:30", rec.jiancetime);
        // inside is "0" because monitor_location was false; the location test sees "1".
        assertEquals("0", rec.inside);
        // The whole file, header included, reaches the server.
        assertArrayEquals(wav, Files.readAllBytes(new File(rec.taiyin).toPath()));
        // Waits for the screen's log line whose reply has status 1 before reading the started
        // activity.
        await(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("handleMessage:10012 {\"status\":1")));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The cloud record screen receives the server's id of the uploaded record.
        assertEquals("" + rec.jianceId, next.getStringExtra("jianceId"));
    }

    @Test
    public void locationMonitoredUploadWaitsForTheReply() throws Exception {
        MonitorFinishActivity a = open(20, true);
        // With location monitoring on, the upload leaves the status waiting and hides the reply
        // panel.
        await(() -> "等待回复".equals(text(a, R.id.statusText)) && a.findViewById(R.id.replyPanel).getVisibility() == View.GONE);
        long id = new RecordDao(app).queryRecord(uuid).get(0).getCloudRecordId();
        assertEquals("1", backend.record((int) id).inside);
        // Tapping the status icon opens the reply screen for the cloud id.
        a.findViewById(R.id.statusIcon).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + id, next.getStringExtra("jianceId"));
    }

    // The user leaves during the upload and the server then refuses it: the screen is gone quietly.
    @Test
    public void refusedUploadAfterLeavingTheScreen() throws Exception {
        // Removing user 1001 makes the server refuse the upload.
        FakeBackend.User u = backend.users.remove("1001");
        try {
            synchronized (backend) { // the reply waits until the screen is destroyed
                open(1200, false);
                screen.pause().stop().destroy();
            }
            // The test passes once the refusal's toast appears, with no failure from the destroyed
            // screen.
            await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so later tests on the shared backend still find user 1001.
            backend.users.put("1001", u);
        }
    }
}
