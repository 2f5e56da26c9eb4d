/*
 * Checks CloudDetailsActivity against the shared fake server. The first test seeds a server record
 * and a local Record with a WAV, then opens the screen as after an upload. It follows the screen
 * through loading, splitting the JSON samples into two curves, uploading the sound, asking a
 * doctor and opening the reply once one exists. The second test checks replay: a clock ticking
 * every 500 ms advances the curves and the cursor, the WAV's data reaches the audio track once,
 * and pause and stop both hold the clock. Both rely on await so that server threads and the main
 * looper make progress together.
 */
package com.obnovio.sdk.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.ui.AskDoctorActivity;
import com.obnovio.sdk.view.CurveMonitorPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.common.AudioRecorder;
import server.FakeBackend;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class CloudDetailsActivityTest {
    // Started as MonitorFinishActivity starts it after an upload: the record is on the server,
    // its sound only on this device.
    @Test
    public void showsTheRecordUploadsTheSoundAndAsks() throws Exception {
        FakeBackend backend = Backend.get();
        FakeBackend.Record rec = new FakeBackend.Record();
        rec.jianceId = 41;
        rec.inside = "0";
        rec.hospitalid = "1";
        rec.jianceshichang = "1500000";
        // Each sample carries y, t, a and o. The asserts below expect y (138, 141) on the top
        // curve and o (12, 15) on the bottom one. They also expect the index of the only sample
        // with a = 1, here 1, in the top curve's hearts.
        rec.data = "[{\"y\":138,\"t\":0,\"a\":0,\"o\":12},{\"y\":141,\"t\":0,\"a\":1,\"o\":15}]";
        // The map is changed under the backend's monitor, the same lock that other tests here hold
        // to hold back the server's replies.
        synchronized (backend) {
            backend.records.put(41, rec);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        // Granted before launch, so the storage permission set the activity declares is already
        // held when the upload is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CloudDetailsActivity.PERMISSIONS_STORAGE);
        File wav = new File(ctx.getFilesDir(), "41.wav");
        byte[] sound = new byte[100];
        // Filling the bytes with 7 lets the uploaded copy be compared byte for byte afterwards.
        Arrays.fill(sound, (byte) 7);
        Files.write(wav.toPath(), sound);
        // The local row links local id L41 to cloud id 41 and the WAV; after the upload the test
        // reads it back by L41 to see the sound's upload state set to 1.
        Record local = new Record();
        local.setLocalrecordid("L41");
        local.setSoundPath(wav.getPath());
        local.setCloudRecordId(41);
        new RecordDao(ctx).addData(ctx, local);

        Intent i = new Intent(ctx, CloudDetailsActivity.class).putExtra("jianceId", "41")
                .putExtra("soundpath", wav.getPath()).putExtra("minute", 25).putExtra("monitor_finish", true);
        ActivityController<CloudDetailsActivity> c = Robolectric.buildActivity(CloudDetailsActivity.class, i).setup();
        CloudDetailsActivity a = c.get();
        // replyState is set from the server's answer off the main thread, so the test polls; in
        // state 1 the button is labelled for asking and the reply panel is shown.
        await(() -> a.replyState == 1);
        assertEquals("问医生", ((TextView) a.findViewById(R.id.text_button)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rly_reply_layout).getVisibility());
        CurveMonitorPlayView top = a.findViewById(R.id.num_curve1);
        CurveMonitorPlayView bottom = a.findViewById(R.id.num_curve2);
        // From the seeded samples: top.fhrs is [138, 141], top.hearts is [1] and bottom.fhrs is
        // [12, 15].
        assertEquals(Arrays.asList(138, 141), top.fhrs);
        assertEquals(Arrays.asList(1), top.hearts);
        assertEquals(Arrays.asList(12, 15), bottom.fhrs);

        a.findViewById(R.id.upload_icon).performClick();
        // The button layout being hidden is the sign that the upload finished.
        await(() -> a.findViewById(R.id.button_layout).getVisibility() == View.GONE);
        // The server keeps the uploaded sound at the path in taiyin, so reading it back shows that
        // the whole file went up.
        assertArrayEquals(sound, Files.readAllBytes(Paths.get(backend.record(41).taiyin)));
        assertEquals(1, new RecordDao(ctx).queryRecord("L41").get(0).getUploadStateTaiyin());

        // Long enough and not a hospital record: the hospital is asked, then the ask screen opens.
        a.findViewById(R.id.icon_button).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(AskDoctorActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("41", ask.getStringExtra("jianceId"));
        assertEquals("0", ask.getStringExtra("inside_value"));

        // Back on the screen once the doctor has replied: the button opens the reply.
        backend.reply(41, "王医生", "正常");
        // Pausing and resuming makes the screen fetch the record again; only then can replyState
        // move to 3 after the reply added above.
        c.pause().resume();
        await(() -> a.replyState == 3);
        a.findViewById(R.id.icon_button).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyDetailsActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("已回复", reply.getStringExtra("wait"));
    }

    // pause_icon plays and pauses: the clock draws the curves and moves the cursor, the whole WAV
    // reaches the audio track once and the player ends, and a pause or a stop holds the clock.
    @Test
    public void playsTheSoundUnderTheCursorAndPauses() throws Exception {
        FakeBackend.Record rec = new FakeBackend.Record();
        rec.jianceId = 42;
        // Twenty identical samples give the replay clock enough steps for every phase of the test.
        rec.data = "[" + String.join(",", Collections.nCopies(20, "{\"y\":140,\"a\":0,\"o\":10}")) + "]";
        synchronized (Backend.get()) {
            Backend.get().records.put(42, rec);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        File wav = new File(ctx.getCacheDir(), "42.wav");
        byte[] header = AudioRecorder.toBytes(AudioRecorder.buildWavHeader(1000, 4000, 1, 8));
        // Arrays.copyOf pads the header with 1000 zero bytes, exactly the amount the audio
        // listener must count.
        Files.write(wav.toPath(), Arrays.copyOf(header, header.length + 1000));
        AtomicInteger heard = new AtomicInteger();
        // The listener adds the length of every buffer written to an AudioTrack, so heard ends at
        // 1000 only if the data after the header is played once.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.addAndGet(data.length));
        Intent i = new Intent(ctx, CloudDetailsActivity.class).putExtra("jianceId", "42")
                .putExtra("soundpath", wav.getPath()).putExtra("minute", 20);
        CloudDetailsActivity a = Robolectric.buildActivity(CloudDetailsActivity.class, i).setup().get();
        // replayTimer exists once the record has loaded, so the first tap finds the player ready.
        await(() -> a.replayTimer != null);
        CurveMonitorPlayView top = a.findViewById(R.id.num_curve1);
        // The cursor's starting margin, which must grow once playing starts.
        int margin = a.lp.leftMargin;

        a.findViewById(R.id.pause_icon).performClick();
        // Advancing the main looper by 1800 ms runs four ticks, and these leave drawIndex at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals(3, top.drawIndex); // ticks at 0, 500, 1000 and 1500 ms
        assertTrue(a.lp.leftMargin > margin);
        // The player writes on its own thread, so the test waits both for all 1000 bytes and for
        // isPlay to turn false.
        await(() -> heard.get() == 1000 && !a.soundPlayer.isPlay());

        // The second tap pauses: 2000 ms later drawIndex is still 3.
        a.findViewById(R.id.pause_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(3, top.drawIndex);

        // The third tap resumes play, and 600 ms hold one tick, bringing drawIndex to 4; stop_icon
        // then keeps it there through 2000 ms.
        a.findViewById(R.id.pause_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.findViewById(R.id.stop_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(4, top.drawIndex);
        a.findViewById(R.id.pause_icon).performClick(); // one tap plays again after a stop
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Stop does not send drawIndex back to 0: one tick after playing again takes it from 4 to
        // 5.
        assertEquals(5, top.drawIndex);
    }

    /**
     * Polls up to 250 times, each time sleeping 20 ms of real time and then running the main
     * looper's due work, about 5 s in all; it fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 250 && !done.getAsBoolean(); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
