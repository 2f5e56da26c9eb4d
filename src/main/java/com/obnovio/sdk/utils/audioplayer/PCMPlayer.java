/*
 * Streams a WAV file's sample data to AudioPlayer on a background AsyncTask. start cancels any
 * running task and launches a new one from position, a fraction of the data length set by seekTo.
 * stop cancels and rewinds. Each PlayerTask owns its own player and reader and releases both when
 * it finishes or is cancelled, resetting the outer position to 0.
 */
package com.obnovio.sdk.utils.audioplayer;

import android.os.AsyncTask;

import java.io.IOException;

public class PCMPlayer {

    public boolean isStart = false;
    public boolean isStopping = false;
    /**
     * Fraction of the data chunk to start from, 0 to 1; read only when start launches a task.
     */
    public float position = 0;
    public PlayerTask playerTask;
    public String filePath;

    public PCMPlayer(String filePath) {
        this.filePath = filePath;

    }

    public boolean isPlay() {
        return isStart;
    }

    public boolean isStopping() {
        return isStopping;
    }

    public void seekTo(float position) {
        this.position = position;
    }

    public void start() {
        isStart = true;
        if (playerTask != null) {
            playerTask.cancel(true);
            playerTask = null;
        }
        playerTask = new PlayerTask();
        playerTask.execute(position);
    }

    public void stop() {
        position = 0;
        if (playerTask != null) {
            playerTask.cancel(true);
            playerTask = null;
        }
        isStart = false;
    }

    public class PlayerTask extends AsyncTask<Float, Integer, Integer> {


        public AudioPlayer player = new AudioPlayer();
        public WavFileReader reader = new WavFileReader();
        public boolean keepRunning = true;

        @Override
        public Integer doInBackground(Float... params) {
            float position = params[0];

            try {
                reader.openFile(filePath);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            player.startPlayer();
            if (position > 0 && reader.getmWavFileHeader() != null) {
                // Byte offset is the data-chunk size times the fraction: 0.5 of 1,000,000 bytes
                // seeks to 500000.
                reader.seek((int) (reader.getmWavFileHeader().mSubChunk2Size * position));
            }
            // Reads twice the player's buffer size per chunk; the loop ends at end of data, on
            // cancel or when keepRunning turns false.
            int bufferSize = player.getBufferSize() * 2;
            byte[] buffer = new byte[bufferSize];

            while (!isCancelled() && keepRunning) {
                int nReaded = reader.readData(buffer, 0, bufferSize);
                if (nReaded <= 0) {
                    break;
                }
                if (keepRunning) {
                    player.play(buffer, 0, nReaded);
                } else {
                    break;
                }
            }
            return null;
        }


        @Override
        public void onCancelled() {
            keepRunning = false;
            // This assigns the outer PCMPlayer.position, not the local in doInBackground, so a
            // cancelled task rewinds the next start to 0.
            position = 0;
            if (player != null) {
                player.stopPlayer();
                player = null;
            }
            try {
                reader.closeFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Integer integer) {
            keepRunning = false;
            position = 0;
            // Only natural completion clears isStart here; after a cancel, isStart is left to
            // start or stop.
            isStart = false;


            if (player != null) {
                player.stopPlayer();
                player = null;
            }
            try {
                reader.closeFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onPostExecute(integer);

        }
    }


}
