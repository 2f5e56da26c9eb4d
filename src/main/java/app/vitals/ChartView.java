/*
 * Turns data coordinates into pixels for subclasses to draw. x uses a fixed pixels-per-second
 * scale and y uses the measured height. The width is measured from xMin..xMax, so the x setters
 * trigger layout, while the y, limit and safe setters only store values for the next draw.
 */
package app.vitals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the curve charts: the axis ranges and the mapping from data to view pixels.
 * x is in seconds at a fixed DP_PER_SECOND, so the view is as wide as its time span (it scrolls
 * inside a HorizontalScrollView) and charts with the same xMin share their x pixels. y fills the
 * height inside the paddings, with LABEL_BAND units below yMin left for the minute labels.
 */
public class ChartView extends View {
    public static final float DP_PER_SECOND = 3;
    public static final int LABEL_BAND = 20;

    /**
     * The defaults span 0 to 1200 seconds across and 0 to 100 up.
     */
    protected int xMin, xMax = 1200, yMin, yMax = 100;
    /**
     * Stored for subclasses; nothing in this class reads them.
     */
    protected int limitMin, limitMax, safeMin, safeMax;
    protected int xGridStep = 10, yGridStep = 10;
    /** One sample every 500 ms. */
    protected int samplesPerMinute = 120;
    protected float pxPerSecond;

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this gives 6 px per second.
        pxPerSecond = DP_PER_SECOND * density;
        // The labels reach left of x = 0 and right of xMax: without paddings from the layout,
        // leave them room.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            // At density 2 each side gets 48 px. Padding set by the layout on either side keeps
            // both sides as given.
            setPadding((int) (24 * density), getPaddingTop(), (int) (24 * density), getPaddingBottom());
        }
    }

    public float xToPixel(float x) {
        // Example at 6 px/s with xMin 0 and a left padding of 48: x = 60 maps to 48 + 360 = 408.
        return getPaddingLeft() + (x - xMin) * pxPerSecond;
    }

    public float yToPixel(float y) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With yMin 0 and yMax 100 the span is 120 units. yMax lands on the top padding, yMin
        // lands five sixths of the way down the content, and the last sixth holds the labels.
        // Before layout the height is 0, so every y maps to the top padding.
        return getPaddingTop() + (yMax - y) * height / (yMax - yMin + LABEL_BAND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default range at 6 px/s the width is 1200 * 6 = 7200 px plus paddings.
        // resolveSize lets an exact or at-most parent cap it, while an unspecified one, as in a
        // HorizontalScrollView, grants all of it.
        int width = getPaddingLeft() + getPaddingRight() + Math.round((xMax - xMin) * pxPerSecond);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setxMin(int xMin) {
        this.xMin = xMin;
        requestLayout();
    }

    public void setxMax(int xMax) {
        this.xMax = xMax;
        requestLayout();
    }

    public void setyMin(int yMin) {
        // Calls neither requestLayout nor invalidate: the measured size does not depend on y, and
        // a change shows on the next draw.
        this.yMin = yMin;
    }

    public void setyMax(int yMax) {
        this.yMax = yMax;
    }

    public void setLimitMin(int limitMin) {
        this.limitMin = limitMin;
    }

    public void setLimitMax(int limitMax) {
        this.limitMax = limitMax;
    }

    public void setSafeMin(int safeMin) {
        this.safeMin = safeMin;
    }

    public void setSafeMax(int safeMax) {
        this.safeMax = safeMax;
    }
}
