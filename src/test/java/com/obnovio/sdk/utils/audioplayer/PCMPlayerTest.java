package com.obnovio.sdk.utils.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.common.AudioRecorder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class PCMPlayerTest {

    @Test
    public void playsTheWholeRecordingOnceAndStops() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(AudioRecorder.toBytes(AudioRecorder.buildWavHeader(1000, 4000, 1, 8)));
            out.write(new byte[1000]);
        }
        AtomicInteger heard = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.addAndGet(data.length));
        PCMPlayer player = new PCMPlayer(wav.getPath());
        player.start();
        assertTrue(player.isPlay());
        for (int i = 0; i < 250 && player.isPlay(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(player.isPlay());
        assertEquals(1000, heard.get());
    }
}
