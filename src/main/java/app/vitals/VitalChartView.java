/*
 * Draws a vital-sign chart on top of the axis mapping inherited from ChartView, turning chart
 * values into pixels with xToPixel and yToPixel. Sample indices in fhrs, hearts and doctors become
 * x values through scaleIndex, in which 60 x units make one minute. Each draw method resets one
 * shared Paint before use, so colors and styles never carry from one method to the next. The lists
 * and paths are fields that callers may replace or mutate, and reset empties most of them for a
 * new recording.
 */
package app.vitals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import app.common.ListUtils;
import app.common.ScreenUtil;
import app.monitor.ColorRes;
import app.monitor.DrawableRes;

public class VitalChartView extends ChartView {
    public Path curvePath = new Path();
    public float axisTextSize = 0;
    public float valueTextSize = 0;
    public int valueTextColor = Color.parseColor("#46464d");//坐标轴刻度线数值颜色
    public int alertColor = Color.parseColor("#fa687d");
    public int safeLineColor = Color.parseColor("#fde6e9");//正常值上下界限线颜色
    public int limitLineColor = Color.parseColor("#fde6e9");//绝对值上下界限线颜色
    public int tickColor = Color.parseColor("#01CF97");//坐标轴刻度线的颜色
    public int gridColor = Color.parseColor("#fde6e9");//网格线颜色
    public int shadowColor = Color.parseColor("#e4fef6");//中间区域颜色

    public int defaultNormalColor = getResources().getColor(ColorRes.normal);//默认正常值颜色
    public int defaultNonormalColor = getResources().getColor(ColorRes.nonormal);//默认异常值颜色
    public int axisColor = Color.GRAY;

    /**
     * Hold sample indices, not x values or pixels; drawHearts and drawDoctors pass each through
     * scaleIndex before placing a marker.
     */
    public List<Integer> hearts = new ArrayList<Integer>();
    public List<Integer> doctors = new ArrayList<Integer>();


    public Path gridPath = new Path();
    public List<Integer> fhrs = new ArrayList<Integer>();//绘制胎心的数组
    public float curveStrokeWidth = 3;//胎心曲线宽度
    /**
     * Pixel side of the scaled heart and doctor bitmaps; half of it is subtracted so each marker
     * is centred on its point.
     */
    public int dotSize;//点的大小


    /**
     * Shared by every draw method, each of which calls resetPaint first.
     */
    public Paint paint;
    public Bitmap heartBitmap;
    public Bitmap doctorBitmap;
    public int drawIndex;
    public boolean drawRedPoints = true;

    public VitalChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores x as a sample index as given, without requesting a redraw.
     */
    public void addHeart(int x) {
        hearts.add(x);
    }


    /**
     * Records the position i of each nonzero entry rather than the entry's value, and calls
     * invalidate once per element, zero or not; null or empty input changes nothing.
     */
    public void addHearts(List<Integer> heart) {
        if (heart != null && heart.size() > 0) {
            int size = heart.size();
            for (int i = 0; i < size; i++) {
                if (heart.get(i) != 0) {
                    hearts.add(i);
                }
                invalidate();
            }
        }
    }

    /**
     * Draws gridPath three times, each clipped to a horizontal band: between safeMax and limitMin,
     * then between limitMax and safeMin, both in the abnormal color, and last between safeMin and
     * safeMax in the normal color. Later passes paint over earlier ones wherever the clipped bands
     * overlap.
     */
    public void drawBandedCurve(Canvas canvas) {
        resetPaint();

        paint.setStrokeWidth(curveStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // 把画笔设置成圆头或圆角，这样线条会比原始显得更柔和
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Each save and restore pair undoes the clip, so the next band is clipped from the full
        // canvas rather than from the previous clip.
        canvas.save();
        paint.setColor(defaultNonormalColor);
        canvas.clipRect(xToPixel(0), yToPixel(safeMax), xToPixel(xMax), yToPixel(limitMin));
        canvas.drawPath(gridPath, paint);
        canvas.restore();


        canvas.save();
        paint.setColor(defaultNonormalColor);
        canvas.clipRect(xToPixel(0), yToPixel(limitMax), xToPixel(xMax), yToPixel(safeMin));
        canvas.drawPath(gridPath, paint);
        canvas.restore();


        canvas.save();
        paint.setColor(defaultNormalColor);
        canvas.clipRect(xToPixel(0), yToPixel(safeMin), xToPixel(xMax), yToPixel(safeMax));

        canvas.drawPath(gridPath, paint);
        canvas.restore();
    }


    /**
     * maxStat is a chart value, so every doctor marker sits on one horizontal row at that height;
     * an empty list draws nothing.
     */
    public void drawDoctors(Canvas canvas, int maxStat) {
        resetPaint();


        int doctorSize = doctors.size();
        if (doctorSize <= 0) return;

        for (int i = 0; i < doctorSize; i++) {
            int cx = doctors.get(i);
            // Example: with dotSize 18, a point mapped to pixel (300, 40) draws the bitmap from
            // (291, 31), centring it.
            canvas.drawBitmap(doctorBitmap, xToPixel(scaleIndex(cx)) - dotSize / 2, yToPixel(maxStat) - dotSize / 2, paint);
        }
    }

    /**
     * Uses the last index in fhrs; with an empty list the index passed on is -1.
     */
    public float getCurrentPositionX() {
        return xToPixel(scaleIndex(fhrs.size() - 1));
    }

    public float getCurveStrokeWidth() {
        return curveStrokeWidth;
    }

    public int getDefaltNonormalColor() {
        return defaultNonormalColor;
    }

    public int getDefaltNormalColor() {
        return defaultNormalColor;
    }

    /**
     * These getters return the live lists, so a caller that adds to them changes what the next
     * draw shows.
     */
    public List<Integer> getDoctors() {
        return doctors;
    }

    public List<Integer> getFhrs() {
        return fhrs;
    }

    public List<Integer> getHearts() {
        return hearts;
    }

    public int getLimitLineColor() {
        return limitLineColor;
    }

    public int getSafeLineColor() {
        return safeLineColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void drawGrid(Canvas canvas) {
        resetPaint();
        paint.setColor(gridColor);
        // Vertical lines start at x = 0 and step by xGridStep; with xMin 0, xMax 1200 and
        // xGridStep 60 there are 21 lines.
        for (int i = 0; i <= (xMax - xMin) / xGridStep; i++) {
            canvas.drawLine(xToPixel(i * xGridStep), yToPixel(yMin), xToPixel(i * xGridStep), yToPixel(yMax), paint);
        }
        // Horizontal lines run over multiples of yGridStep from yMin to yMax, skipping the four
        // threshold values, which drawSafeLines and drawLimitLines draw in their own colors.
        // Example: yMin 50, yMax 210 and step 10 give i from 5 to 21.
        for (int i = yMin / yGridStep; i <= yMax / yGridStep; i++) {
            if (i * yGridStep != limitMax && i * yGridStep != limitMin && i * yGridStep != safeMin && i * yGridStep != safeMax) {
                canvas.drawLine(xToPixel(0), yToPixel(i * yGridStep), xToPixel(xMax), yToPixel(i * yGridStep), paint);
            }
        }

        for (int i = 0; i <= (xMax - xMin) / xGridStep; i++) {
            canvas.drawLine(xToPixel(i * xGridStep), yToPixel(yMin), xToPixel(i * xGridStep), yToPixel(yMax), paint);
        }
        for (int i = yMin / yGridStep; i <= yMax / yGridStep; i++) {
            if (i * yGridStep != limitMax && i * yGridStep != limitMin && i * yGridStep != safeMin && i * yGridStep != safeMax) {
                canvas.drawLine(xToPixel(0), yToPixel(i * yGridStep), xToPixel(xMax), yToPixel(i * yGridStep), paint);
            }
        }
    }


    public void drawLimitLines(Canvas canvas) {

        resetPaint();
        paint.setColor(limitLineColor);
        paint.setTextSize(axisTextSize);
        canvas.drawLine(xToPixel(0), yToPixel(limitMin), xToPixel(xMax), yToPixel(limitMin), paint);
        canvas.drawLine(xToPixel(0), yToPixel(limitMax), xToPixel(xMax), yToPixel(limitMax), paint);
    }

    public void drawHearts(Canvas canvas, int maxStat) {
        resetPaint();


        int heartSize = hearts.size();
        if (heartSize <= 0) return;

        for (int i = 0; i < heartSize; i++) {
            int cx = hearts.get(i);
            canvas.drawBitmap(heartBitmap, xToPixel(scaleIndex(cx)) - dotSize / 2, yToPixel(maxStat) - dotSize / 2, paint);
        }
    }

    public void drawRedPoints(Canvas canvas) {
        if (drawRedPoints == true) {
            resetPaint();
            paint.setColor(tickColor);
            paint.setStyle(Paint.Style.FILL);
            // Rounds the minute count up: xMax 90 gives redNum 2, and since the loop includes
            // redNum, dots go at x 0, 60 and 120.
            int redNum = (xMax % 60 == 0) ? xMax / 60 : (xMax / 60 + 1);
            for (int i = 0; i <= redNum; i++) {
                canvas.drawCircle(xToPixel(i * 60), yToPixel(yMin), 6, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
        }
    }

    public void drawSafeLines(Canvas canvas) {

        resetPaint();
        //划安全区域的线
        paint.setColor(safeLineColor);
        paint.setTextSize(axisTextSize);
        canvas.drawLine(xToPixel(0), yToPixel(safeMax), xToPixel(xMax), yToPixel(safeMax), paint);
        canvas.drawLine(xToPixel(0), yToPixel(safeMin), xToPixel(xMax), yToPixel(safeMin), paint);
    }


    public void drawValueLabels(Canvas canvas) {
        resetPaint();
        paint.setColor(valueTextColor);
        paint.setTextSize(valueTextSize);
        // Writes one "Nmin" label per whole minute from 0 to xMax / 60, shifted 5 x units left and
        // placed at yMin minus 15.
        for (int i = 0; i <= xMax / 60; i++) {
            canvas.drawText(i + "min", xToPixel(i * 60 - 5), yToPixel(yMin - 15), paint);
        }

        // Repeats the column of value labels at x = 0, 60 and so on for i below xMax / 60; a
        // limitMax other than 100 or 210 draws no value labels.
        for (int i = 0; i < xMax / 60; i++) {
            paint.setColor(alertColor);
            if (limitMax == 100) {
                for (int j = 0; j <= (limitMax - limitMin) / 20; j++) {
                    // The x shift depends on digit count, 4 units for three digits, 3 for two and
                    // 1 for one, so narrower numbers sit nearer the grid line; each label is
                    // placed at its value minus 3.
                    if (limitMax - j * 20 >= 100) {
                        canvas.drawText("" + (limitMax - j * 20), xToPixel(i * 60 - 4), yToPixel(limitMax - j * 20 - 3), paint);
                    } else if (limitMax - j * 20 > 9 && limitMax - j * 20 < 100) {
                        canvas.drawText("" + (limitMax - j * 20), xToPixel(i * 60 - 3), yToPixel(limitMax - j * 20 - 3), paint);
                    } else if (limitMax - j * 20 >= 0 && limitMax - j * 20 <= 9) {
                        canvas.drawText("" + (limitMax - j * 20), xToPixel(i * 60 - 1), yToPixel(limitMax - j * 20 - 3), paint);
                    }
                }
            } else if (limitMax == 210) {
                // Example: limitMax 210 with limitMin 60 gives 150 / 30 + 1 = 6 labels: 210, 180,
                // 150, 120, 90 and 60.
                for (int j = 0; j <= (limitMax - limitMin) / 30; j++) //30 为点间隔
                {
                    if ((limitMax - j * 30) >= 100) {
                        canvas.drawText("" + (limitMax - j * 30), xToPixel(i * 60 - 4), yToPixel(limitMax - j * 30 - 3), paint);
                    } else if (limitMax - j * 30 > 9 && limitMax - j * 30 < 100) {
                        canvas.drawText("" + (limitMax - j * 30), xToPixel(i * 60 - 3), yToPixel(limitMax - j * 30 - 3), paint);
                    } else if (limitMax - j * 30 >= 0 && limitMax - j * 30 <= 9) {
                        canvas.drawText("" + (limitMax - j * 30), xToPixel(i * 60 - 1), yToPixel(limitMax - j * 30 - 3), paint);
                    }
                }
            }
        }
    }

    /**
     * Fills the safe band between safeMin and safeMax across the x range; anything drawn after it
     * paints on top.
     */
    public void drawShadow(Canvas canvas) {
        resetPaint();
        paint.setColor(shadowColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(xToPixel(xMin), yToPixel(safeMin), xToPixel(xMax), yToPixel(safeMax), paint);
    }


    public void drawFhrCurve(Canvas canvas) {
        resetPaint();

        paint.setStrokeWidth(curveStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // 把画笔设置成圆头或圆角，这样线条会比原始显得更柔和
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        paint.setColor(axisColor);


        // Clipping to the band from limitMin to limitMax hides any part of curvePath outside the
        // absolute limits.
        canvas.save();
        canvas.clipRect(xToPixel(0), yToPixel(limitMax), xToPixel(xMax), yToPixel(limitMin));
        canvas.drawPath(curvePath, paint);
        canvas.restore();
    }

    /**
     * 缩放因子
     */
    public float scaleIndex(int index) {
        // Example: with samplesPerMinute 120, index 240 gives 120.0, two minutes in; the float
        // literal keeps fractional positions.
        return index * 60f / samplesPerMinute;
    }

    /**
     * curvePath is kept; fhrs, hearts, doctors, gridPath and drawIndex are cleared.
     */
    public void reset() {
        // setFhrs, setHearts and setDoctors keep the caller's list, so these clear calls empty
        // that same list object too.
        fhrs.clear();
        hearts.clear();
        doctors.clear();
        gridPath.reset();
        drawIndex = 0;
    }

    /**
     * Paint.reset drops color, style, stroke width, caps and text size, so every caller sets them
     * again after this.
     */
    public void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    public void setCurveStrokeWidth(float curveStrokeWidth) {
        this.curveStrokeWidth = curveStrokeWidth;
    }

    public void setDefaltNonormalColor(int colors) {
        this.defaultNonormalColor = colors;
    }

    public void setDefaltNormalColor(int colors) {
        this.defaultNormalColor = colors;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show on the next draw,
     * and drawDoctors throws on a null list.
     */
    public void setDoctors(List<Integer> doctors) {
        this.doctors = doctors;
    }

    public void setFhrs(List<Integer> fhrs) {
        this.fhrs = fhrs;
    }

    public void setHearts(List<Integer> hearts) {
        this.hearts = hearts;
    }

    public void setIsdrawRedPoints(boolean drawRedPoints) {
        this.drawRedPoints = drawRedPoints;
    }

    public void setLimitLineColor(int limitLineColor) {
        this.limitLineColor = limitLineColor;
    }

    public void setSafeLineColor(int safeLineColor) {
        this.safeLineColor = safeLineColor;
    }

    @Override
    public void setSafeMax(int safeMax) {
        super.setSafeMax(safeMax);
    }

    @Override
    public void setSafeMin(int safeMin) {
        super.setSafeMin(safeMin);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @Override
    public void setxMax(int xMax) {
        super.setxMax(xMax);
    }

    @Override
    public void setxMin(int xMin) {
        super.setxMin(xMin);
    }

    public VitalChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        dotSize = ListUtils.dpToPx(context, 6);

        heartBitmap = ((BitmapDrawable) getResources().getDrawable(DrawableRes.heart)).getBitmap();
        // Both marker bitmaps are scaled once here to a dotSize square, so drawing never rescales
        // them.
        heartBitmap = Bitmap.createScaledBitmap(heartBitmap, dotSize, dotSize, true);

        doctorBitmap = ((BitmapDrawable) getResources().getDrawable(DrawableRes.doctor)).getBitmap();
        doctorBitmap = Bitmap.createScaledBitmap(doctorBitmap, dotSize, dotSize, true);

        // 根据各种屏设置字体大小
        int width = ScreenUtil.getScreenWidth(context);

        // Widths up to 720 as reported by ScreenUtil get text sizes 30 and 20; wider ones get 40
        // and 30.
        if (width <= 720) {
            axisTextSize = 30;
            valueTextSize = 20;
        } else {
            axisTextSize = 40;
            valueTextSize = 30;
        }
    }

}
