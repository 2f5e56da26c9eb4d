/*
 * Runs an abstract countdown that polls on a java.util.Timer thread and delivers ticks on the
 * Handler's thread. A timer task checks every countDownInterval/100 ms whether the next tick time,
 * countDownInterval × tickCount, has passed, and if so posts a message carrying getData(). The
 * handler computes the time remaining and calls onTick, or cancel and then onFinish once none is
 * left. start(offset) resumes part way through by backdating the start time.
 */
package app.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class FixedRateCountDownTimer<Data> extends Thread {

	/**
	 * 总时间
	 */
	public long millisInFuture;

	/**
	 * 时间间隔
	 */
	public final long countDownInterval;

	/**
	 * 计时器
	 */
	public Timer timer;

	/**
	 * 开始时间
	 */
	public long startTime;

	/**
	 * 是否结束
	 */
	public boolean finished;

	/**
	 * 第几个点
	 */
	public int tickCount;

	/**
	 * 计时点数
	 */
	public int totalTicks;

	/**
	 * 执行时间
	 */
	public final long timerPeriod;

	/**
	 * 偏移时间
	 */
	public long offset;

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object, and all callbacks run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (finished) {
				return;
			} else {
				final long millisLeft = millisInFuture - getElapsedTime();

				if (millisLeft <= 0) {
					cancel();
					onFinish();
				} else if (millisLeft < countDownInterval) {
					sendEmptyMessageDelayed(1, millisLeft);
					onTick(millisLeft, (Data) msg.obj);
				} else {
					onTick(millisLeft, (Data) msg.obj);
				}
			}
		}
	};

	/**
	 *
	 * @param millisInFuture
	 *            总时间
	 * @param countDownInterval
	 *            间隔时间(比如：0.1秒)
	 */
	public FixedRateCountDownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
		// Intervals must be at least 100 ms, because smaller ones give a zero period and
		// scheduleAtFixedRate throws for that. Example: an interval of 1000 ms polls every 10 ms.
		this.timerPeriod = countDownInterval / 100;
	}

	public void cancel() {
		this.finished = true;
		// Removing queued messages also stops ticks that were already posted but not yet handled.
		handler.removeMessages(1);
		if (timer != null) {
			timer.cancel();
		}
	}

	public long getElapsedTime() {
		return (System.currentTimeMillis() - startTime);
	}

	public long getInterval() {
		return countDownInterval;
	}

	@Override
	public void start() {
		start(0);
	}

	public void start(long offset) {
		finished = false;
		this.offset = offset;
		this.totalTicks = (int) (millisInFuture / countDownInterval);
		// Ticks already passed are skipped. Offset 2500 with interval 1000 starts at tick 2, which
		// is due at 2000 ms elapsed, so it fires on the first poll.
		this.tickCount = (int) (offset / countDownInterval);
		// Backdating the start by offset makes elapsed and remaining time continue from that
		// point.
		startTime = System.currentTimeMillis() - offset;
		Log.d("FixedRateCountDownTimer", "startTime" + startTime);

		if (timer != null)
			timer.cancel();
		timer = new Timer();

		TimerTask pollTask = new TimerTask() {

			@Override
			public void run() {

				if (getElapsedTime() >= countDownInterval * tickCount) {

					Message msg = handler.obtainMessage(1);
					msg.obj = getData();
					handler.sendMessage(msg);
					tickCount++;
				}
			}

		};

		onTimerStart(startTime, offset);

		timer.scheduleAtFixedRate(pollTask, 0, timerPeriod);
	}

	public abstract void onTick(long millisRemaining, Data data);

	public abstract void onFinish();

	public abstract Data getData();

	public abstract void onTimerStart(long startTime, long offset);
};
