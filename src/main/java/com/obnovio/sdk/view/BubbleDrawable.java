/*
 * Builds the bubble outline once, in the constructor, as one path made of a round rectangle plus a
 * triangle. draw only paints that path, with the optional border underneath the fill.
 */
package com.obnovio.sdk.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.vitals.ArrowDirection;

/**
 * A speech bubble: a rounded rectangle with a triangular arrow on one side. The arrow is
 * arrowWidth deep and arrowHeight long on the left and right sides, arrowHeight deep and
 * arrowWidth long on the top and bottom; its base starts arrowPosition along the side.
 */
public class BubbleDrawable extends Drawable {
    private final Path path = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint;

    public BubbleDrawable(RectF rect, float arrowWidth, float cornersRadius, float arrowHeight,
                          float arrowPosition, float strokeWidth, int strokeColor, int bubbleColor,
                          ArrowDirection arrowDirection) {
        fillPaint.setColor(bubbleColor);
        RectF r = new RectF(rect);
        // Example: a rect 0 to 200 wide with strokeWidth 2 gives r from 2 to 198; the 4-wide
        // stroke covers 0 to 4 around the edge, the fill hides everything from 2 inward, and a
        // 2-pixel border is left.
        if (strokeWidth > 0) {
            // Stroked at twice the width and then filled over, so only the outer half shows and
            // it ends at the frame.
            r.inset(strokeWidth, strokeWidth);
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(strokeWidth * 2);
            strokePaint.setColor(strokeColor);
        }
        RectF body = new RectF(r);
        float p = arrowPosition;
        // Ordinals 0 and 4 put the arrow on the left, 1 and 5 on the right, 2, 6 and 8 on top, and
        // every other one on the bottom. The body gives up the arrow's depth on that side, so the
        // tip touches r.
        switch (arrowDirection.ordinal()) {
            case 0:
            case 4:
                body.left += arrowWidth;
                // E.g. r 0 to 200 by 0 to 100, arrowWidth 20, arrowHeight 30, arrowPosition 10:
                // the body starts at x 20 and the triangle is (20,10), (0,25), (20,40).
                arrow(body.left, r.top + p, r.left, r.top + p + arrowHeight / 2, body.left, r.top + p + arrowHeight);
                break;
            case 1:
            case 5:
                body.right -= arrowWidth;
                arrow(body.right, r.top + p, r.right, r.top + p + arrowHeight / 2, body.right, r.top + p + arrowHeight);
                break;
            case 2:
            case 6:
            case 8:
                body.top += arrowHeight;
                arrow(r.left + p, body.top, r.left + p + arrowWidth / 2, r.top, r.left + p + arrowWidth, body.top);
                break;
            default:
                body.bottom -= arrowHeight;
                arrow(r.left + p, body.bottom, r.left + p + arrowWidth / 2, r.bottom, r.left + p + arrowWidth, body.bottom);
                break;
        }
        // The triangle lies wholly outside the body and shares only its base, so the two shapes
        // fill as one without overlapping.
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
    }

    private void arrow(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // The border is drawn first, so the fill then covers its inner half.
        if (strokePaint != null) {
            canvas.drawPath(path, strokePaint);
        }
        canvas.drawPath(path, fillPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }
}
