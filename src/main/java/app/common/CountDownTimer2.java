/*
 * Keeps the position as a start offset plus the elapsed realtime since startFrom, so the position
 * stays correct even when ticks arrive late. startFrom, cancel and restart share running,
 * startMillis, startedAt and stoppedMillis. The Runnable tick reposts itself on the main-looper
 * handler until the position reaches the duration.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A replay clock over a fixed duration that can start from any position. onStart gets the start
 * position, then onTick runs on the main thread every interval with the time left, until the
 * position reaches the duration and onFinish runs.
 */
public abstract class CountDownTimer2 {

	private final long totalMillis;
	private final long interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * startMillis and startedAt fix the origin of the current run; stoppedMillis keeps the
	 * position after a cancel.
	 */
	private long startMillis;
	private long startedAt;
	private long stoppedMillis;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long current = getCurrentMillis();
			if (current >= totalMillis) {
				// cancel runs before onFinish, so a startFrom or restart called from onFinish is
				// not undone.
				cancel();
				onFinish();
			} else {
				// Example: with a duration of 60000 and a start at 30000, a tick 5000 ms later
				// passes 25000.
				onTick(totalMillis - current);
				handler.postDelayed(this, interval);
			}
		}
	};

	public CountDownTimer2(long totalMillis, long interval) {
		this.totalMillis = totalMillis;
		this.interval = interval;
	}

	public abstract void onStart(long startMillis);

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public abstract void onRestart();

	/**
	 * Starts from the given position, held within 0..duration.
	 */
	public void startFrom(long start) {
		cancel();
		// The start is clamped. For example, -5 becomes 0, and 70000 with a 60000 duration becomes
		// 60000, whose first tick goes straight to onFinish.
		startMillis = Math.max(0, Math.min(start, totalMillis));
		startedAt = SystemClock.elapsedRealtime();
		running = true;
		onStart(startMillis);
		// Uses post, not postDelayed, so the first onTick comes at once with the full remaining
		// time.
		handler.post(tick);
	}

	public long getStartMillis() {
		return startMillis;
	}

	public long getInterval() {
		return interval;
	}

	/**
	 * The position: the start plus the time run since, or where the last run stopped.
	 */
	public long getCurrentMillis() {
		if (!running) {
			return stoppedMillis;
		}
		// The min holds the position at the duration even when ticks run late.
		return Math.min(totalMillis, startMillis + SystemClock.elapsedRealtime() - startedAt);
	}

	public void cancel() {
		if (running) {
			// Read before running is cleared, because afterwards getCurrentMillis would return the
			// old stoppedMillis.
			stoppedMillis = getCurrentMillis();
			running = false;
		}
		// Runs even when the clock is not running, removing any tick still queued.
		handler.removeCallbacks(tick);
	}

	/**
	 * Stops, lets the subclass rewind (onRestart), and plays again from the beginning.
	 */
	public void restart() {
		cancel();
		onRestart();
		startFrom(0);
	}
}
