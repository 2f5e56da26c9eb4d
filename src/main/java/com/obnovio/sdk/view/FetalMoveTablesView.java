/*
 * Draws a line chart on a grid: two axes, vertical guide lines with week labels along the bottom,
 * horizontal guide lines labelled 0 to 160 up the left, and a polyline of integer values with a
 * ringed dot at each point. The constructor reads colors, stroke widths and text size from styled
 * XML attributes, and init then turns them into Paint objects, so the attributes must be read
 * before init runs. onMeasure stores the view size in mWidth and mHeight. onDraw derives the
 * column and row spacing from that size, then calls the draw helpers in order: background, axes, x
 * labels, y labels and the curve. Week labels come from Variables.getWeeks, and plotted values
 * come from Variables.getValues only when tableType is one of two recognised strings. getResultNum
 * and cacluterYValues compute rounded axis ticks from a minimum and maximum.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.obnovio.sdk.R;
import com.obnovio.sdk.event.Variables;

import java.util.Collections;
import java.util.List;

public class FetalMoveTablesView extends View {

    public static final String TAG = "FetalMoveTablesView";
    //xy
    public List<String> weeks;
    public Paint xyPaint;
    public Paint textPaint;
    public Rect textBound;
    public int mCoordinatesLineWidth;
    public int mCoordinatesLineColor;
    public Paint intervalPaint;
    public int mCoordinatesIntervalLineWidth;
    public int mCoordinatesTextColor;
    public int mCoordinatesTextSize;
    public int mHeight;
    public int mWidth;
    //max min points
    public Paint minCirclePaint;
    public Paint maxCirclePaint;
    public Paint linePaint;//曲线画笔
    /**
     * Points for the curve, reassigned on every draw by drawTypeValues; index j is plotted at
     * column j.
     */
    public List<Integer> values;
    /**
     * Pixel gaps between columns and rows, recomputed in onDraw from the current size and padding;
     * integer division drops the remainder.
     */
    public int XScale, yScale;//间距
    public int mMaxcircleColor;
    public int mMincircleColor;
    public int mLineColor;
    public int mCircleradius;
    public int mBgColor;
    /**
     * Starts as an empty string rather than null, so the switch in drawTypeValues still runs when
     * tableType is absent instead of throwing.
     */
    public String mDrawType = "";
    public int mLineWidth;

    public FetalMoveTablesView(Context context) {
        this(context, null);
    }

    public FetalMoveTablesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here with null attributes and a zero default
     * style.
     */
    public FetalMoveTablesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // TypedArray复杂的大小，类型，资源ID，颜色值
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FetalMoveTablesView, defStyleAttr, 0);
        int n = array.getIndexCount();
        // getIndex only yields attributes actually set in XML or style, so the defaults passed
        // below apply only to those. An absent attribute leaves its field at 0 or null. For
        // example, a missing color stays 0 (transparent), and a missing tableType leaves mDrawType
        // empty.
        for (int i = 0; i < n; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.FetalMoveTablesView_coordinatesLineWidth) {
                mCoordinatesLineWidth = array.getDimensionPixelSize(attr, (int)
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4,
                                getResources().getDisplayMetrics()));
            }
            if (attr == R.styleable.FetalMoveTablesView_coordinatesLineColor) {
                mCoordinatesLineColor = array.getColor(attr, Color.BLACK);
            }
            if (attr == R.styleable.FetalMoveTablesView_coordinatesIntervalLineWidth) {
                mCoordinatesIntervalLineWidth = array.getDimensionPixelSize(attr, (int)
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3,
                                getResources().getDisplayMetrics()));
            }
            if (attr == R.styleable.FetalMoveTablesView_coordinatesTextColor) {
                mCoordinatesTextColor = array.getColor(attr, Color.BLACK);
            }
            if (attr == R.styleable.FetalMoveTablesView_coordinatesTextSize) {
                mCoordinatesTextSize = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
            }
            if (attr == R.styleable.FetalMoveTablesView_brokenlineColor) {
                mLineColor = array.getColor(attr, Color.BLUE);
            }
            if (attr == R.styleable.FetalMoveTablesView_averageCircleradius) {
                mCircleradius = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            }
            if (attr == R.styleable.FetalMoveTablesView_bgColor) {
                mBgColor = array.getColor(attr, Color.WHITE);
            }
            if (attr == R.styleable.FetalMoveTablesView_brokenlineWidth) {
                mLineWidth = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics()));
            }
            if (attr == R.styleable.FetalMoveTablesView_maxcircleColor) {
                mMaxcircleColor = array.getColor(attr, context.getResources().getColor(R.color.green8));
            }
            if (attr == R.styleable.FetalMoveTablesView_mincircleColor) {
                mMincircleColor = array.getColor(attr, context.getResources().getColor(R.color.green9));
            }
            if (attr == R.styleable.FetalMoveTablesView_tableType) {
                mDrawType = array.getString(attr);
            }
        }
        array.recycle();
        // Must come after the loop because each Paint copies the color and width values when init
        // sets them; changing a field later does not update its Paint.
        init();
    }

    private void init() {
        weeks = Variables.getWeeks();
        // Collections.reverse mutates the list it is given rather than returning a new one.
        Collections.reverse(weeks);
        xyPaint = new Paint();
        xyPaint.setAntiAlias(true);
        xyPaint.setColor(mCoordinatesLineColor);
        xyPaint.setStrokeWidth(mCoordinatesLineWidth);
        xyPaint.setStyle(Paint.Style.FILL);

        intervalPaint = new Paint();
        intervalPaint.setAntiAlias(true);
        intervalPaint.setColor(mCoordinatesLineColor);
        intervalPaint.setStrokeWidth(mCoordinatesIntervalLineWidth);
        intervalPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(mCoordinatesTextColor);
        textPaint.setTextSize(mCoordinatesTextSize);
        textPaint.setStyle(Paint.Style.FILL);
        textBound = new Rect();

        minCirclePaint = new Paint();
        minCirclePaint.setStyle(Paint.Style.FILL);
        minCirclePaint.setColor(mMincircleColor);
        minCirclePaint.setAntiAlias(true);

        maxCirclePaint = new Paint();
        maxCirclePaint.setStyle(Paint.Style.FILL);
        maxCirclePaint.setColor(mMaxcircleColor);
        maxCirclePaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(mLineColor);
        linePaint.setStrokeWidth(mLineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 测量大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //父类中measure调用的是onMeasure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取自定义控件的模式和大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY takes the spec size; AT_MOST and UNSPECIFIED both fall back to 300 by 430
        // pixels, whatever limit the parent gave.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = 300;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = 430;
        }
        Log.i(TAG, "width=" + mWidth + "...height=" + mHeight);
        // Replaces the dimensions set by super.onMeasure, so the size chosen above is the one the
        // layout uses.
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 绘制图表
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Seven columns across the padded width less a 40 px margin: with mWidth 300 and no
        // padding, (300 - 40) / 7 = 37. yScale splits the height into eight rows: (430 - 40) / 8 =
        // 48.
        XScale = (mWidth - getPaddingRight() - getPaddingLeft() - 40) / 7;//间距
        yScale = (mHeight - getPaddingTop() - getPaddingBottom() - 40) / 8;//间距
        // Fills the whole canvas first so every later stroke lands on top of the background.
        canvas.drawColor(mBgColor);
        // 绘制坐标
        drawCoordinates(canvas);
        // 绘制坐标刻度
        drawCoordinatesXvalues(canvas);
        drawTypeValues(canvas);
    }

    /**
     * Rounds a positive number up to a coarse step chosen by its leading place, returning 0 for
     * anything up to and including 10 or below zero. Traces: 37 has ten 3 and one 7, so 30 + 20 =
     * 50; 250 gives 200 + 50 + 10 = 260; 4600 has hundred 6, so 4000 + 1000 = 5000; 23000 has
     * thousand 3, so 20000 + 5000 = 25000.
     */
    private int getResultNum(float num) {
        int one = 0;
        int ten = 0;
        int hundred = 0;
        int thousand = 0;
        int thousandten = 0;
        int result = 0;
        if (num > 0) {
            one = (int) (num % 10 / 1);//个数位
        }
        if (num > 10) {
            ten = (int) (num % 100 / 10);//十位
        }
        if (num > 100) {
            hundred = (int) (num % 1000 / 100);//百位
        }
        if (num > 1000) {
            thousand = (int) (num % 10000 / 1000);//千位
        }
        if (num > 10000) {
            thousandten = (int) (num % 100000 / 10000);//万位
        }
        // Only the leading place and the one below it decide the result, except in the hundreds
        // case, which also keeps the tens digit.
        if (thousandten >= 1) {//万位
            if (thousand > 5) {//四舍五入
                result = (thousandten * 10000) + 10000;
            } else {
                result = (thousandten * 10000) + 5000;
            }
        } else {
            if (thousand >= 1) {//千位
                if (hundred > 5) {//四舍五入
                    result = thousand * 1000 + 1000;
                } else {
                    result = thousand * 1000 + 500;
                }
            } else {
                if (hundred >= 1) {//百位
                    result = hundred * 100 + ten * 10 + 10;
                } else {
                    if (ten >= 1) {//十位
                        if (one > 5) {
                            result = ten * 10 + 20;
                        } else {
                            result = ten * 10 + 10;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 计算Y轴刻度
     *
     * @param min
     * @param max
     * @return
     */
    private int[] cacluterYValues(float min, float max) {//最小值最大值
        // Five ticks start at beginY and rise by equal steps. beginY sits 10, 20 or 1000 below the
        // rounded maximum, or at 0 when that maximum is 10 or less; for example, max 37 rounds to
        // 50, so beginY is 30.
        int[] mvalues = new int[5];
        int maxtenhundred = getResultNum(max);
        int mintenhundred = getResultNum(min);
        //0是最小刻度
        int beginY = 0;
        if (maxtenhundred <= 20) {
            beginY = maxtenhundred - 10;
        } else {
            beginY = maxtenhundred - 20;
        }
        if (maxtenhundred >= 1000) {
            beginY = maxtenhundred - 1000;
        }
        if (maxtenhundred <= 10 || maxtenhundred == 0) {//小于等于10时从0开始
            beginY = 0;
        }
        //平均分成4等分，要保证每个刻度都是整数
        double median = Math.ceil((mintenhundred - beginY) / 4);
        // The subtraction and division above are int arithmetic: with min 90 rounding to 100, (100
        // - 30) / 4 = 17, giving ticks 30, 47, 64, 81, 98.
        mvalues[0] = beginY;
        mvalues[1] = (int) (beginY + median);
        mvalues[2] = (int) (beginY + 2 * median);
        mvalues[3] = (int) (beginY + 3 * median);
        mvalues[4] = (int) (beginY + 4 * median);
        return mvalues;
    }


    /**
     * 绘制不规则数据折线
     */
    private void drawLine(Canvas canvas, float maxtenhundred, float mintenhundred) {
        // Pixels per data unit: the plot height divided by 160, the top y label. With mHeight 430
        // and no padding, 390 / 160 = 2.4375, so a value of 80 lands at y = 430 - 195 = 235.
        // mintenhundred, which drawTypeValues passes as 0, is subtracted from each value before
        // scaling.
        float yscale = (float) (mHeight - getPaddingBottom() - getPaddingTop() - 40) / 160;
        Log.e("YScale", "" + yscale);
        for (int j = 0; j < values.size(); j++) {
            int currentVs = (int) (values.get(j) - mintenhundred);
            //画线
            if (j < values.size() - 1) {
                int nextVGp = (int) (values.get(j + 1) - mintenhundred);
                canvas.drawLine(getPaddingLeft() + (j * 1) * XScale, mHeight - getPaddingBottom() - currentVs * yscale,
                        getPaddingLeft() + (j + 1) * 1 * XScale, mHeight - getPaddingBottom() - nextVGp * yscale, linePaint);
            }
            //画点
            canvas.drawCircle(getPaddingLeft() + (j * 1) * XScale, mHeight - getPaddingBottom() - currentVs * yscale, 10, maxCirclePaint);
            canvas.drawCircle(getPaddingLeft() + (j * 1) * XScale, mHeight - getPaddingBottom() - currentVs * yscale, 6, minCirclePaint);

        }
    }

    /**
     * 设置不同值对应不同曲线不同显示
     */
    private void drawTypeValues(Canvas canvas) {
        // mDrawType is empty when tableType is not set. Any type other than the two below draws
        // no curve, only the grid and labels.
        switch (mDrawType) {
            // Both recognised types read the same source; any other type gets an empty list and
            // draws no points.
            case "chouchou":
                values = Variables.getValues();
                break;
            case "heartrate":
                values = Variables.getValues();
                break;
            default:
                values = Collections.emptyList();
                break;
        }
        // Nine fixed labels from 0 to 160 in steps of 20, one per row boundary. Their count fits
        // the eight yScale rows, and the top value matches the 160 divisor in drawLine.
        int[] yvalues = new int[]{
                0, 20, 40, 60, 80, 100, 120, 140, 160
        };

        for (int ids = 0; ids < 9; ids++) {
            Log.i(TAG, mDrawType + yvalues[ids]);
        }
        drawYValues(canvas, yvalues);
        // Passes 80 and 0, so the curve is plotted from 0 upward.
        drawLine(canvas, yvalues[4] - yvalues[0], yvalues[0]);
    }

    /**
     * 绘制坐标Y刻度
     *
     * @param canvas
     * @param yvalues
     */
    private void drawYValues(Canvas canvas, int[] yvalues) {
        // Label i sits i rows above the x axis, with its text starting 50 px left of the plot, so
        // the left padding must leave room for it. Row 0 gets no grid line because the x axis
        // already lies there.
        for (int i = 0; i < yvalues.length; i++) {
            String text = String.valueOf(yvalues[i]);
            textPaint.getTextBounds(text, 0, text.length(), textBound);
            //text的y初始在baseline上，所以需要加上height的一半
            canvas.drawText(text, getPaddingLeft() - 50, mHeight - getPaddingBottom() - i * (yScale) + textBound.height() / 2, textPaint);
            if (i != 0) {
                canvas.drawLine(getPaddingLeft(), mHeight - getPaddingBottom() - i * (yScale), mWidth - getPaddingRight(), mHeight - getPaddingBottom() - i * (yScale), intervalPaint);
            }
        }
    }


    /**
     * 绘制坐标刻度
     *
     * @param canvas
     */
    private void drawCoordinatesXvalues(Canvas canvas) {
        // Label i marks column i and is centred on its grid line by subtracting half its measured
        // width. Its baseline sits 25 px below the x axis, so the bottom padding must leave room
        // for the text. Column 0 skips its line because the y axis occupies it.
        for (int i = 0; i < weeks.size(); i++) {
            textPaint.getTextBounds(weeks.get(i), 0, weeks.get(i).length(), textBound);
            if (i != 0) {
                canvas.drawLine(getPaddingLeft() + i * (XScale), getPaddingTop(),
                        getPaddingLeft() + i * (XScale), mHeight - getPaddingBottom(), intervalPaint);
            }
            canvas.drawText(weeks.get(i), getPaddingLeft() + i * (XScale) - textBound.width() / 2,
                    mHeight - getPaddingBottom() + 25, textPaint);
        }
    }


    /**
     * 绘制坐标系
     *
     * @param canvas
     */
    private void drawCoordinates(Canvas canvas) {
        Log.i(TAG, "drawCoordinates");
        // Both axes meet at the bottom-left corner of the padded area and use xyPaint; the grid
        // lines use intervalPaint, which shares the axis color but has its own width.
        canvas.drawLine(getPaddingLeft(), mHeight - getPaddingBottom(),
                mWidth - getPaddingRight(), mHeight - getPaddingBottom(), xyPaint);//x轴
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), getPaddingLeft(),
                mHeight - getPaddingBottom(), xyPaint);//y轴
    }
}
