/*
 * Runs one timed session as a foreground service. onStartCommand resets the static flags, starts
 * the recorder and posts tick, which samples ParseData.currentRate every 500 ms into
 * MonitorBuffers until time-up or is_breakoff. end saves a Record and opens the result dialog;
 * stop, reached through a StopEvent or onDestroy, tears the session down. The static flags are
 * shared with ServiceClient, which sets is_breakoff when the link drops.
 */
package com.obnovio.sdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.AudioRecorder;
import app.common.ConfigPrefs;
import app.common.DeviceIdUtil;
import app.common.TimeFormatter;
import app.common.UserPrefs;
import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.parse.ParseData;
import data.MonitorBuffers;
import data.MonitorData;
import event.StopEvent;
import monitor.MonitorManager;

/**
 * The monitoring session MonitorActivity starts: samples the device every 500 ms into
 * MonitorBuffers, records the sound, and at time-up or a lost link saves the record and opens
 * MonitorDialogActivity.
 */
public class NSTService extends Service {
    /** A session runs. */
    public static volatile boolean isMonitoring;
    /** The device link was lost during the session. */
    public static volatile boolean is_breakoff;
    /** Elapsed session time in ms. */
    public static volatile int monitorTime;

    /**
     * Bound to the main looper, so tick and end run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The session length from the start intent, 20 by default.
     */
    public int minutes;
    /**
     * The start-time text from the intent, used both as the record's start time and as the
     * recording's name.
     */
    public String startTime;
    /**
     * Guards stopRecording, so end, stop and onDestroy stop the recorder at most once.
     */
    public boolean recording;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whatever ParseData.currentRate holds at each tick is sampled, so every buffer gains
            // exactly one value per 500 ms.
            ByteEntity e = ParseData.currentRate;
            MonitorBuffers.fhrValues.add(e.getFhr1());
            MonitorBuffers.secondaryValues.add(e.getFhr2());
            MonitorBuffers.tocoValues.add(e.getToco());
            // tick adds 0 to the heart buffer every time.
            MonitorBuffers.heartValues.add(0);
            monitorTime += 500;
            // Checked before the time limit, so a link lost on the last tick still ends the
            // session with 0.
            if (is_breakoff) {
                end(0);
            } else if (monitorTime >= minutes * 60 * 1000) {
                // Example: 20 minutes is 1200000 ms, reached after 2400 ticks, so each buffer
                // gains 2400 values, 120 a minute.
                end(1);
            } else {
                // The loop continues only through this repost; the two ending branches let it
                // stop.
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called before the early return, so every start, even one without the start extra, puts
        // the service in the foreground.
        startForeground(1, buildNotification());
        if (intent == null || !intent.getBooleanExtra("is_monitor_start", false)) {
            return START_NOT_STICKY;
        }
        minutes = intent.getIntExtra("monitor_time_long", 20);
        // The recorder adds the folder and ".wav" itself, so it gets the bare start time.
        startTime = intent.getStringExtra("monitor_start_time");
        // The flags are reset before recording and the first tick, so an is_breakoff left from an
        // earlier session cannot end this one at once.
        isMonitoring = true;
        is_breakoff = false;
        monitorTime = 0;
        AudioRecorder.startRecording(this, startTime);
        recording = true;
        // Monitoring is enabled only when the recorder has an AudioTrack.
        if (AudioRecorder.getAudioTrack() != null) {
            AudioRecorder.getInstance(this).enableMonitoring();
        }
        // Removing any queued tick first keeps a second start from running two tick loops.
        handler.removeCallbacks(tick);
        // The first sample comes 500 ms after the start.
        handler.postDelayed(tick, 500);
        return START_NOT_STICKY;
    }

    public Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating the channel on every build is allowed; an existing id is updated, not
            // duplicated. IMPORTANCE_LOW posts the notification without sound.
            nm.createNotificationChannel(new NotificationChannel("monitor", "胎心监护", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "monitor");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.mipmap.monitor_normal).setContentTitle("胎心监护").setContentText("正在监护").build();
    }

    /** Ends the session: 1 at time-up, 0 when the link was lost. */
    public void end(int finish) {
        // The loop stops first so that no sample lands after the record is built.
        handler.removeCallbacks(tick);
        stopRecording();
        saveRecord();
        // Both settings are written after the record is stored and before the dialog opens.
        ConfigPrefs.putBoolean(this, "save_database", true);
        ConfigPrefs.putInt(this, "monitor_finish", finish);
        Intent intent = new Intent(this, MonitorDialogActivity.class);
        // A Service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // end leaves isMonitoring set and the service running; both change only through stop, on a
        // StopEvent or in onDestroy.
        startActivity(intent);
    }

    public void stopRecording() {
        if (recording) {
            recording = false;
            AudioRecorder.getInstance(this).stopRecording();
        }
    }

    /** Stores the session as MonitorActivity does when the user finishes it. */
    public void saveRecord() {
        // The reset comes before getDeviceUuid, so the id read is the one after the reset.
        DeviceIdUtil.resetDeviceUuid(this);
        Record record = new Record();
        record.setInside(UserPrefs.isLocationMonitored(this) ? "1" : "0");
        record.setUserid(UserPrefs.getUserId(this));
        record.setLocalrecordid(DeviceIdUtil.getDeviceUuid(this));
        record.setSerialNumber(ConfigPrefs.getString(this, "sn", ""));
        record.setUploadStateData(0);
        record.setRecordStartTime(startTime);
        // A due date that is missing or not in the "yyyy年MM月dd日" form parses to null and is stored
        // as "".
        record.setGestationalWeeks(TimeFormatter.format(TimeFormatter.parse(UserPrefs.getYuchanqi(this), "yyyy年MM月dd日")));
        // Milliseconds, not seconds: a full 20-minute session stores 1200000.
        record.setDuration(monitorTime);
        MonitorData content = new MonitorData();
        content.setFhr1(MonitorBuffers.fhrValues);
        content.setFhr2(MonitorBuffers.secondaryValues);
        content.setToco(MonitorBuffers.tocoValues);
        content.setAfm(MonitorBuffers.heartValues);
        // The four buffers are serialized as they stand at this moment into one MonitorData JSON
        // text.
        record.setRecordData(new Gson().toJson(content));
        record.setSoundPath(ConfigPrefs.getString(this, "soundpath", ""));
        // The feeling and purpose texts are fixed here, not taken from the user.
        record.setFeelingString("高兴");
        record.setPurposeString("日常监护");
        new RecordDao(this).addData(this, record);
    }

    @Subscribe
    public void onEvent(StopEvent event) {
        // onDestroy calls stop again after stopSelf. The tick removal and the recording flag make
        // the repeated steps harmless.
        stop();
        stopSelf();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        stopRecording();
        isMonitoring = false;
        // Clearing isMonitoring here stops ServiceClient from setting is_breakoff after the
        // session.
        MonitorManager.removeMonitorWindow(this);
    }

    @Override
    public void onDestroy() {
        stop();
        stopForeground(true);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
