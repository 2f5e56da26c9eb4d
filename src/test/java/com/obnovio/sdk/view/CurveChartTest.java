/*
 * Checks, under Robolectric, how the live chart view and the replay view turn seconds and
 * heart-rate values into pixels, and which path segments they draw. Each test sets up a view
 * through fhrChart. It replaces the view's grid path with one that writes M for every moveTo and L
 * for every lineTo into ops and keeps the last y. Assertions can then read the drawing order as a
 * string. layout() gives the view a fixed height and lets it choose its own width.
 */
package com.obnovio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Path;
import android.view.View.MeasureSpec;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chart rules the live and replay curves rest on (mdpi: 1 px a dp). */
@RunWith(RobolectricTestRunner.class)
public class CurveChartTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Both views in a test draw into this one builder, so each assertion sees everything drawn so
     * far in that test, not just the last call.
     */
    final StringBuilder ops = new StringBuilder();
    /**
     * The y of the newest moveTo or lineTo, so a test can check the pixel height of the last point
     * drawn.
     */
    float lastY;

    <T extends TocoCurveMonitorDetialView> T fhrChart(T v) {
        // Vertical scale 40 to 220 with limits 60 to 210; the replay test relies on 30 lying
        // outside the limits and 150 inside them.
        v.setyMin(40);
        v.setyMax(220);
        v.setLimitMin(60);
        v.setLimitMax(210);
        // Records M or L per call instead of geometry, so the sequence of segments can be compared
        // as a string after each redraw.
        v.gridPath = new Path() {
            @Override public void moveTo(float x, float y) { ops.append('M'); lastY = y; }
            @Override public void lineTo(float x, float y) { ops.append('L'); lastY = y; }
        };
        return v;
    }

    /**
     * Measures with an unspecified width so the view reports its own width, then lays it out at
     * that width and at exactly the height given.
     */
    static void layout(TocoCurveMonitorDetialView v, int height) {
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), height);
    }

    /**
     * Covers the live view's pixel mapping and the redraw of points added before layout, then the
     * replay view's sample-to-x mapping and its inverse.
     */
    @Test
    public void mapsSecondsAndValuesToPixelsAndRedrawsOnResize() {
        TocoCurveMonitorDetialView live = fhrChart(new TocoCurveMonitorDetialView(ctx, null));
        live.setxMax(1200);
        // Two samples give one M and one L now; the later MLML is this build plus the one after
        // layout.
        live.addPoints(Arrays.asList(140, 150)); // before layout
        live.addHeart(1);
        layout(live, 400);
        // 3648 = 24 px padding on each side plus 1200 s at 3 px a second.
        assertEquals(24 + 3600 + 24, live.getWidth()); // 3 dp a second, 20 min
        assertEquals("MLML", ops.toString()); // path built again at the real height
        // lastY comes from the rebuild, so it equals 150 mapped at the 400 px height.
        assertEquals(live.yToPixel(150), lastY, 0.01);
        // yMax, the top of the range, lands exactly on the top padding.
        assertEquals(live.getPaddingTop(), live.yToPixel(220), 0.01);
        assertTrue(live.yToPixel(40 - 15) < 400); // minute labels fit below the axis
        assertEquals(24 + 1.5f, live.getCurrentPositionX(), 0.01); // sample 1 = 0.5 s
        // On the live view, reset clears both the samples and the hearts, unlike the replay view's
        // reset in the next test.
        live.reset();
        assertTrue(live.getHearts().isEmpty() && live.getFhrs().isEmpty());

        CurveMonitorPlayView play = fhrChart(new CurveMonitorPlayView(ctx, null));
        // 120 samples at 2 a second are 60 s; 60 s at 3 px a second is 180 px, and the 24 px
        // padding makes 204.
        assertEquals(24 + 180, play.getPointX(120), 0.01); // 120 samples = 60 s
        // The inverse, without padding: 180 px divided by 3 px a second.
        assertEquals(60, play.pixelsToSeconds(180), 0.01);
    }

    /**
     * Replays a fixed record. Drawing stops at the given index, a jump above 20 or a value outside
     * the limits breaks the line, and marked samples become hearts.
     */
    @Test
    public void replayDrawsUpToIndexWithGapsAndMarkers() {
        CurveMonitorPlayView play = fhrChart(new CurveMonitorPlayView(ctx, null));
        play.setFhrs(Arrays.asList(140, 142, 200, 201, 30, 150, 151));
        // Markers sit at indices 1 and 5, so hearts grow from [1] to [1, 5] as the draw index
        // passes them.
        play.setMarkers(Arrays.asList(0, 1, 0, 0, 0, 1, 0));
        // Draws indices 0 to 2: M for 140, L for 142, and M again for 200, since it jumps 58 from
        // 142.
        play.setStartIndex(2);
        assertEquals("MLM", ops.toString()); // 142 -> 200 jumps more than 20: gap
        assertEquals(Arrays.asList(1), play.getHearts());
        // Extends the drawing through index 6, adding four ops for 201, 30, 150 and 151.
        play.setDrawIndex(6);
        // 9 is past the last index, 6, so ops and hearts stay as they were.
        play.setDrawIndex(9); // past the end: nothing more
        assertEquals("MLMLMML", ops.toString()); // 30 is out of 60..210; 150 after it starts anew
        assertEquals(Arrays.asList(1, 5), play.getHearts());
        play.reset();
        assertEquals(7, play.getFhrs().size()); // the record stays for the next play
        assertTrue(play.getHearts().isEmpty());
    }
}
