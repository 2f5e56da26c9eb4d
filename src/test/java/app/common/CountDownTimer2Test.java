package app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The replay clock as MonitorFinishActivity and CloudDetailsActivity drive it: 500 ms ticks,
// pause = cancel and keep getCurrentMillis, resume = startFrom(that position).
@RunWith(RobolectricTestRunner.class)
public class CountDownTimer2Test {
    final List<String> calls = new ArrayList<>();
    final CountDownTimer2 timer = new CountDownTimer2(10000, 500) {
        public void onStart(long startMillis) { calls.add("start " + startMillis + " index " + getStartMillis() / getInterval()); }
        public void onTick(long left) { calls.add("tick " + left); }
        public void onFinish() { calls.add("finish"); }
        public void onRestart() { }
    };

    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pauseKeepsThePositionAndResumeGoesOnFromIt() {
        timer.startFrom(3000);
        run(1000);
        assertEquals("start 3000 index 6", calls.get(0));
        assertEquals(4000, timer.getCurrentMillis());
        timer.cancel();
        long paused = timer.getCurrentMillis();
        int n = calls.size();
        run(2000);
        assertEquals(n, calls.size());
        assertEquals(4000, paused);
        timer.startFrom(paused);
        run(500);
        assertEquals("start 4000 index 8", calls.get(n));
        assertEquals(4500, timer.getCurrentMillis());
    }

    @Test
    public void runsToTheEndOnceAndClampsTheStart() {
        timer.startFrom(9000);
        run(5000);
        assertEquals("[start 9000 index 18, tick 1000, tick 500, finish]", calls.toString());
        assertEquals(10000, timer.getCurrentMillis());
        calls.clear();
        timer.startFrom(20000);
        run(1000);
        assertEquals("[start 10000 index 20, finish]", calls.toString());
    }
}
