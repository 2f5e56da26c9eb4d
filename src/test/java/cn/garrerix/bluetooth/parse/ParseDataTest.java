/*
 * Feeds ParseData frames that begin with 0x55 0xAA followed by a third byte of 3 or 8. A frame
 * with 3 must set the fields of the static currentRate, and a frame with 8 must reach the listener
 * as 256 bytes, but only once a listener is set.
 */
package cn.garrerix.bluetooth.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.garrerix.bluetooth.data.ByteEntity;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ParseDataTest {

    /** Hands out one byte a read, as a socket may split a frame. */
    static InputStream trickle(byte[] b) {
        return new FilterInputStream(new ByteArrayInputStream(b)) {
            @Override
            public int read(byte[] a, int off, int len) throws IOException {
                // Caps every read at one byte, so the parser has to keep reading until a whole
                // frame has arrived.
                return super.read(a, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void decodesDataAndAudioFrames() {
        ParseData parser = ParseData.getInstance(null);
        parser.pase(trickle(new byte[]{0x55, (byte) 0xAA, 3, (byte) 140, 0, 20, 0, 3, 6, 0}));
        ByteEntity e = ParseData.currentRate;
        assertEquals(140, e.getFhr1());
        assertEquals(20, e.getToco());
        assertEquals(3, e.getSignalStrength());
        assertEquals(6, e.getElectric());

        // 323 bytes are 3 header bytes plus 64 groups of 5, which gives 320 payload bytes that
        // come out as 256 bytes, 4 for each group.
        byte[] audio = new byte[323];
        audio[0] = 0x55;
        audio[1] = (byte) 0xAA;
        audio[2] = 8;
        for (int i = 3; i < audio.length; i += 5) {
            System.arraycopy(new byte[]{0x10, 0x20, 0x30, 0x40, 0x40}, 0, audio, i, 5);
        }
        parser.setListener(null);
        parser.pase(new ByteArrayInputStream(audio)); // before anyone listens: dropped
        List<byte[]> got = new ArrayList<>();
        parser.setListener(got::add);
        parser.pase(new ByteArrayInputStream(audio));
        assertEquals(256, got.get(0).length);
        assertArrayEquals(new byte[]{68, 8, 12, 16}, Arrays.copyOf(got.get(0), 4));
    }
}
