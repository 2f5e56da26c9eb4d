/*
 * Opens a WAV recording, takes the audio length from its header and then hands out the raw sample
 * bytes; callers open, may seek, read until -1, and close.
 */
package com.obnovio.sdk.utils.audioplayer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a PCM WAV file as AudioRecorder writes it: a 44-byte RIFF header, then the samples.
 */
public class WavFileReader {

    public DataInputStream mDataInputStream;
    public WavFileHeader mWavFileHeader;

    public static class WavFileHeader {
        /** Bytes of audio after the header. */
        public int mSubChunk2Size;
    }

    /** Opens the file and reads its header; a file shorter than the header is closed again. */
    public void openFile(String filePath) throws IOException {
        // Drops any file still open, so reopening never leaves the earlier stream behind.
        closeFile();
        mDataInputStream = new DataInputStream(new FileInputStream(filePath));
        byte[] header = new byte[44];
        try {
            mDataInputStream.readFully(header);
        } catch (IOException e) {
            closeFile();
            throw e;
        }
        mWavFileHeader = new WavFileHeader();
        // Little-endian 32-bit value at bytes 40 to 43; e.g. bytes 40 1F 00 00 (hex) give 8000,
        // which is two seconds at 4000 one-byte samples a second.
        mWavFileHeader.mSubChunk2Size = (header[40] & 0xFF) | (header[41] & 0xFF) << 8
                | (header[42] & 0xFF) << 16 | (header[43] & 0xFF) << 24;
    }

    public WavFileHeader getmWavFileHeader() {
        return mWavFileHeader;
    }

    /** Skips this many audio bytes; called right after openFile, so counted from the data start. */
    public void seek(int bytes) {
        // Counts whole bytes; at one byte a sample and 4000 Hz, starting 3 s in is seek(12000).
        try {
            if (mDataInputStream != null)
                mDataInputStream.skipBytes(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Returns the number of bytes read, or -1 at the end or when no file is open. */
    public int readData(byte[] buffer, int offset, int count) {
        try {
            return mDataInputStream == null ? -1 : mDataInputStream.read(buffer, offset, count);
        } catch (IOException e) {
            return -1;
        }
    }

    public void closeFile() throws IOException {
        // The fields are cleared before close, so even a failing close leaves the reader with no
        // file.
        DataInputStream in = mDataInputStream;
        mDataInputStream = null;
        mWavFileHeader = null;
        if (in != null)
            in.close();
    }
}
