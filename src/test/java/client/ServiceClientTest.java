/*
 * Connects ServiceClient to a FakeMonitor announced on the test context and checks three things:
 * reports reach the newest handler given to ClientHolder, AudioRecorder writes a WAV whose header
 * sizes match the file, and a cleared holder builds a new client. A second test points the storage
 * directory at a folder that does not exist and checks that no sound path is saved.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.common.AudioRecorder;
import app.common.ClientHolder;
import app.common.ConfigPrefs;
import app.common.StorageUtil;
import device.FakeMonitor;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {

    /**
     * Idles the main looper and sleeps 20 ms up to 250 times, about five seconds, then fails if
     * the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void streamsFromMonitorAndRecordsWav() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FakeMonitor monitor = FakeMonitor.announce(ctx, "FM-01", 142, 25);
        List<Integer> reports = new CopyOnWriteArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.what);
            }
        };
        ServiceClient client = ClientHolder.getOrCreate(ctx, new Handler(Looper.getMainLooper()));
        ClientHolder.getOrCreate(ctx, screen); // the newest caller gets the reports
        // Set before startRecording so that the session WAV is created in the cache directory that
        // is read below.
        StorageUtil.appDir = ctx.getCacheDir() + "/";
        AudioRecorder.startRecording(ctx, "session");

        client.connect(monitor.device, false);
        await(() -> reports.contains(10000));

        File file = new File(ctx.getCacheDir(), "session.wav");
        await(() -> file.length() > 44); // sound is being written
        AudioRecorder.getInstance(ctx).stopRecording();
        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size at offset 4 must equal the file length minus 8, and the data chunk size at
        // offset 40 must equal the length minus the 44-byte header. Both therefore match the final
        // length once recording stops.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(wav.length - 44, header.getInt(40));

        ClientHolder.clear();
        monitor.stop();
        assertNotSame(client, ClientHolder.getOrCreate(ctx, screen)); // a released client is not handed out again
        ClientHolder.clear();
    }

    // A recording whose file can't be opened leaves the session with no sound, not a header-only file.
    @Test
    public void recordingThatCannotOpenItsFileHasNoSound() {
        Context ctx = RuntimeEnvironment.getApplication();
        StorageUtil.appDir = ctx.getCacheDir() + "/missing/";
        AudioRecorder.startRecording(ctx, "lost");
        AudioRecorder.getInstance(ctx).stopRecording();
        assertEquals("", ConfigPrefs.getString(ctx, "soundpath", ""));
    }
}
