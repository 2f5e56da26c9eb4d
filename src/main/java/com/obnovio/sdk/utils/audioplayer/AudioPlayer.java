/*
 * Streams raw sample bytes to the speaker: startPlayer builds and starts a track, play feeds it
 * chunk by chunk, and stopPlayer stops and releases it. A play call between a stop and the next
 * start does nothing.
 */
package com.obnovio.sdk.utils.audioplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the monitor's sound format, unsigned 8-bit mono PCM at 4000 Hz, through a streaming
 * AudioTrack.
 */
public class AudioPlayer {

    public static final int SAMPLE_RATE = 4000;

    public AudioTrack audioTrack;
    /**
     * Computed once, when the object is built, from the platform minimum for this format, and used
     * as the track's own buffer size.
     */
    public int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT);

    public AudioPlayer() {
    }

    public void startPlayer() {
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT, bufferSize,
                AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /** Blocks until the track has taken the bytes. */
    public void play(byte[] data, int offset, int size) {
        // Read once into a local, so the null test and the write use the same track even if
        // stopPlayer clears the field in between.
        AudioTrack track = audioTrack;
        if (track != null)
            track.write(data, offset, size);
    }

    public void stopPlayer() {
        AudioTrack track = audioTrack;
        audioTrack = null;
        if (track != null) {
            track.stop();
            track.release();
        }
    }
}
