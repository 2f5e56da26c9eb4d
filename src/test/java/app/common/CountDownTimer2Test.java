/*
 * Runs a CountDownTimer2 of 10000 ms with 500 ms steps on Robolectric's paused main looper. Each
 * callback is recorded as text, so the order of the callbacks and their arguments can be compared
 * in one assertion.
 */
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

// The replay clock's end rules (pause and resume are tested through MonitorFinishActivity): 500 ms
// ticks to the end, one finish, a start past the end held at the end.
@RunWith(RobolectricTestRunner.class)
public class CountDownTimer2Test {
    final List<String> calls = new ArrayList<>();
    final CountDownTimer2 timer = new CountDownTimer2(10000, 500) {
        // getStartMillis() / getInterval() is the step index of the start, for example 9000 / 500
        // = 18.
        public void onStart(long startMillis) { calls.add("start " + startMillis + " index " + getStartMillis() / getInterval()); }
        public void onTick(long left) { calls.add("tick " + left); }
        public void onFinish() { calls.add("finish"); }
        public void onRestart() { }
    };

    /**
     * Moves the main looper's clock forward by ms and runs every message that falls due within
     * that span.
     */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void runsToTheEndOnceAndClampsTheStart() {
        timer.startFrom(9000);
        run(5000);
        assertEquals("[start 9000 index 18, tick 1000, tick 500, finish]", calls.toString());
        // After the finish, the position stays at the end instead of going back to zero.
        assertEquals(10000, timer.getCurrentMillis());
        calls.clear();
        timer.startFrom(20000);
        run(1000);
        assertEquals("[start 10000 index 20, finish]", calls.toString());
    }
}
