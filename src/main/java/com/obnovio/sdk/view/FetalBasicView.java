/*
 * Draws a fetal heart-rate baseline chart on top of CoordinateView, with one column per date in
 * dateList. The matching value in fhrs is drawn as a red dot, and the dots are joined by red
 * lines. The chart also has a Y scale from 0 to 160 and horizontal grid lines. Callers fill data
 * through setDataList and setDateList and must call drawScaleX with a canvas, since onDraw here
 * only calls the parent. Screen positions come from convertX and convertY, which map chart units
 * through cellHeight, gridX and gridY using the xMin and yMax held by the parent.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.obnovio.sdk.R;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基线模块
 */

public class FetalBasicView extends CoordinateView {

    public Path backgroundPath = new Path();
    public float textSizeY = 0;
    public float textSizeX = 0;
    public int textColorX = Color.parseColor("#46464d");

    /**
     * Both grid units are overwritten in the constructor with 10 dp in pixels; convertX and
     * convertY divide by them.
     */
    public int gridY = 10;// Y轴cell高度单位
    public int gridX = 10;// X轴cell高度单位

    public int defaltNormalColor = getResources().getColor(
            R.color.monitor_green);
    public int defaltNonormalColor = getResources().getColor(
            R.color.monitor_red);

    /**
     * 纯色的默认风格的背景色
     */
    public int pureLineBackgroundColor = Color.GRAY;


    /**
     * 从数据源传进来的值
     */
    public List<Integer> values;
    public List<String> weeks;

    /**
     * 详情框
     */
    public List<Integer> doctors = new ArrayList<Integer>();// 医生的点

    /**
     * 胎心
     */
    public Path path = new Path();
    /**
     * Must have at least as many entries as dateList, because drawScaleX reads fhrs.get(i) for
     * every date index.
     */
    public List<Integer> fhrs = new ArrayList<Integer>();
    public List<String> dateList = new ArrayList<String>();
    public float curveStrokeWidth = 3;
    public Paint intervalPaint;


    public Paint textPaint;
    public Paint maxCirclePaint;
    public Paint minCirclePaint;
    public Paint linePaint;
    /**
     * Y labels are spaced by interval, so label i sits at chart Y i*60 - yMax.
     */
    public String YValues[] = {" 0 ", " 20 ", " 40 ", " 60 ", " 80 ", "100",
            "120", "140", "160"};
    public int interval = 60;
    /**
     * A fixed pixel offset added to every X position in drawScaleX.
     */
    public int intervalExtra = 20;
    /**
     * The chart-unit distance between date columns; convertX sets it to 140 on density-2.0
     * screens.
     */
    public int intervalX = 110;
    public Rect textBound;
    public int mWidth;
    public int mHeight;
    public Paint xyPaint;

    public Paint paint;
    /**
     * Pixel size of one grid cell. It starts at 15 dp, and convertX resets it to 10 dp on
     * density-2.0 screens.
     */
    public int cellHeight;

    public int XScale;
    public int yScale;

    /**
     * A point's height in chart units is (yMax + 180) * value / 160, computed with integer
     * division.
     */
    public int locationPOs;
    public int locationPOsNext;


    public FetalBasicView(Context context) {
        this(context, null, 0);
    }

    public FetalBasicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FetalBasicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔的锯齿效果
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        cellHeight = CommonUtil.dip2px(context, 15);
        gridY = CommonUtil.dip2px(context, 10);
        gridX = CommonUtil.dip2px(context, 10);
        // Screens 720 px wide or less get text sizes 30 and 20; wider screens get 40 and 30.
        if (ScreenUtils.widthPixels(context) <= 720) {
            textSizeY = 30;
            textSizeX = 20;
        } else {
            textSizeY = 40;
            textSizeX = 30;
        }
        init();
    }


    private void init() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(convertText());
        textPaint.setTextSize(10);


        textBound = new Rect(150, 150, 200, 200);
        maxCirclePaint = new Paint();
        maxCirclePaint.setStyle(Paint.Style.FILL);
        maxCirclePaint.setColor(Color.RED);
        maxCirclePaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(convertText());
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns 5 on density-3.0 screens and 3 otherwise; it serves both as a stroke width and as
     * the dot radius.
     */
    public float convertText() {
        final double scale = CommonUtil.getScreenDensity(getContext()
                .getApplicationContext());
        float dpiX = 3;
        if (scale == 3.0) {
            dpiX = 5;
        } else {
            dpiX = 3;
        }
        return dpiX;
    }

    /**
     * On density 3.0 the result is paddingLeft + xMin + x * cellHeight / gridX: with 45 px cells
     * and a 30 px gridX, x = 110 lands 165 px past xMin. On density 2.0 it also changes cellHeight
     * and intervalX, which affects later convertY calls. Other densities pass the pixel value
     * through px2dip and scale it by 0.7.
     */
    public float convertX(float x) {
        final double scale = CommonUtil.getScreenDensity(getContext()
                .getApplicationContext());
        if (scale == 3.0) {
            return getPaddingLeft() + xMin + x * cellHeight / gridX;
        } else if (scale == 2.0) {
            cellHeight = CommonUtil.dip2px(getContext(), 10);
            intervalX = 140;
            return 1.0f * CommonUtil.px2dip(getContext(), getPaddingLeft() + xMin + x * cellHeight / gridX);
        } else {
            return 0.7f * CommonUtil.px2dip(getContext(), getPaddingLeft() + xMin + x * cellHeight / gridX);
        }
    }

    /**
     * Higher chart values map to smaller screen Y: y = yMax lands at paddingTop, and each unit
     * below adds cellHeight / gridY pixels. Densities 3.0 and 2.0 use this formula directly; any
     * other density converts through px2dip and scales by 0.7.
     */
    public float convertY(float y) {
        final double scale = CommonUtil.getScreenDensity(getContext()
                .getApplicationContext());
        if (scale == 3.0 || scale == 2.0) {
            return getPaddingTop() + (yMax - y) * cellHeight / gridY;
        } else if (scale == 2.0) {
            cellHeight = CommonUtil.dip2px(getContext(), 10);
            return 0.5f * CommonUtil.px2dip(getContext(), getPaddingTop() + (yMax - y) * cellHeight
                    / gridY);
        } else {
            return 0.7f * CommonUtil.px2dip(getContext(), getPaddingTop() + (yMax - y) * cellHeight
                    / gridY);
        }

    }


    public void drawScaleX(final Canvas canvas) {
        // paint is reset on every call, so lines drawn with it use hairline width and the text
        // colour set below.
        resetPaint();
        paint.setColor(textColorX);
        paint.setTextSize(textSizeX);


        /**画日期、竖线和胎心折线*/
        for (int i = 0; i < dateList.size(); i++) {

            // Date labels sit below the chart at chart Y -yMax - 30, shifted 22 units left of
            // their column.
            canvas.drawText(dateList.get(i), convertX(i * intervalX - 22) + intervalExtra, convertY(-yMax - 30), paint);
            int fhrValue = fhrs.get(i);
            // Example: with yMax 100 and a value of 140, locationPOs = 280 * 140 / 160 = 245, so
            // the dot is drawn at chart Y -100 + 245 = 145.
            locationPOs = (yMax + 180) * fhrValue / 160;

            // On the last index locationPOsNext keeps its previous value, but no connecting line
            // is drawn from that point.
            if (i < dateList.size() - 1) {
                int fhrValueNext = fhrs.get(i + 1);
                locationPOsNext = (yMax + 180) * fhrValueNext / 160;
            }
            // Column 0 is placed at convertX(5) + 10, on the Y-axis line drawn later, instead of
            // at x 0, and gets no vertical line of its own.
            if (i != 0) {
//                画竖线
                canvas.drawLine(convertX(i * intervalX) + intervalExtra, convertY(-yMax), convertX(i * intervalX) + intervalExtra, convertY(180), paint);
                canvas.drawCircle(convertX(i * intervalX) + intervalExtra, convertY(-yMax + locationPOs), convertText(), maxCirclePaint);
                if (i < dateList.size() - 1) {
                    canvas.drawLine(convertX(i * intervalX) + intervalExtra, convertY(-yMax + locationPOs), convertX((i + 1) * intervalX) + intervalExtra, convertY(-yMax + locationPOsNext), linePaint);
                }
            } else {
                canvas.drawCircle(convertX(5) + intervalExtra + 10, convertY(-yMax + locationPOs), convertText(), maxCirclePaint);
                if (i < dateList.size() - 1) {
                    canvas.drawLine(convertX(5) + intervalExtra + 10, convertY(-yMax + locationPOs), convertX((i + 1) * intervalX) + intervalExtra, convertY(-yMax + locationPOsNext), linePaint);
                }
            }

            LogUtils.e("convertY(-yMax + locationPOs)=" + convertY(-yMax + locationPOs) + "  ymax=" + yMax + "  locationPOs= " + locationPOs + "   height=" + (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - 20));

        }

        /**画纵轴线、Y轴数值和横向网格线*/
        for (int i = 0; i < YValues.length; i++) {
            // The Y axis is drawn once, at the same x as the first data point.
            if (i == 0) {
                canvas.drawLine(convertX(5) + intervalExtra + 10, convertY(-yMax), convertX(5) + intervalExtra + 10, convertY(180), paint);
            }
            String text = YValues[i];
            textBound.set((int) convertX(-80), (int) convertY(i * interval - yMax), (int) convertX(0), (int) convertY(i * interval - yMax - 10));
            // getTextBounds overwrites textBound; only its width is used, to centre each label to
            // the left of the axis.
            textPaint.getTextBounds(text, 0, text.length(), textBound);
            canvas.drawText(YValues[i], convertX(-20 * 1.0f) + intervalExtra - 10 - textBound.width() / 2, convertY(i * interval - yMax), paint);

            // With fewer than 6 dates, grid lines run to the screen width plus intervalExtra + 80
            // px; otherwise they end 80 px past the last column.
            if (dateList.size() < 6) {
                //画横轴
                canvas.drawLine(convertX(5) + intervalExtra + 10, convertY(i * interval - yMax),ScreenUtils.widthPixels(getContext())+intervalExtra+80,
                        convertY(i * interval - yMax), paint);
            }else{
                //画横轴
                canvas.drawLine(convertX(5) + intervalExtra + 10, convertY(i * interval - yMax), convertX((dateList.size() - 1) * intervalX * 1.0f) + intervalExtra + 80, convertY(i * interval - yMax), paint);
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Maps a sample index to chart X at 10 units per minute: with pointsPerMin 240, position 480
     * gives 20.
     */
    public float positionToX(int position) {
        return (10f * position / pointsPerMin);
    }

    /**
     * The lists are cleared in place. If they came from setDataList or setDateList, the caller's
     * own lists are emptied too.
     */
    public void reset() {
        fhrs.clear();
        dateList.clear();
        doctors.clear();
        path.reset();
    }

    public void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * 更新数据源
     */
    public void setDataList(List<Integer> dataList) {
        // Stores the caller's list reference, so later changes to that list show up on the next
        // draw.
        this.fhrs = dataList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    @Override
    public void setxMin(int xMin) {
        super.setxMin(xMin);
    }

    @Override
    public void setxMax(int xMax) {
        super.setxMax(xMax);
    }

    @Override
    public void setSafeMax(int safeMax) {
        super.setSafeMax(safeMax);
    }

    @Override
    public void setSafeMin(int safeMin) {
        super.setSafeMin(safeMin);
    }
}
