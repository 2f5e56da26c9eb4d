/*
 * Extends FrameLayout to paint a bubble with an arrow behind its children. The constructor reads
 * sizes, colors and direction from styled attributes, falling back to dp-based defaults, and then
 * widens the padding so children clear the arrow and stroke. Each layout rebuilds a BubbleDrawable
 * over the whole view with the arrow placed by direction. dispatchDraw paints that drawable before
 * the children.
 */
package com.obnovio.sdk.view;

import app.vitals.ArrowDirection;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.monitor.BubbleAttr;

public class BubbleLayout  extends FrameLayout {


	public ArrowDirection arrowDirection;
	public float arrowWidth;
	public float arrowHeight;
	public float arrowPosition;
	public float strokeWidth;
	public int strokeColor;
	public float cornersRadius;
	public int bubbleColor;

	public BubbleDrawable bubble;
	/**
	 * A negative default means no stroke, because updatePadding adds stroke space only when the
	 * width is above zero.
	 */
	public static float defaultStrokeWidth = -1;


	public float getArrowWidth() {
		return arrowWidth;
	}
	public float getArrowHeight() {
		return arrowHeight;
	}
	public float getStrokeWidth() {
		return strokeWidth;
	}
	public int getStrokeColor() {
		return strokeColor;
	}
	public float getCornersRadius() {
		return cornersRadius;
	}
	public int getBubbleColor() {
		return bubbleColor;
	}
	public ArrowDirection getArrowDirection() {
		return arrowDirection;
	}
	public float getArrowPosition() {
		return arrowPosition;
	}

	public BubbleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = getContext().obtainStyledAttributes(attrs, BubbleAttr.bubbleLayout);		
		
		arrowWidth = a.getDimension(BubbleAttr.arrowWidth, dpToPx(8, context));

		arrowHeight = a.getDimension(BubbleAttr.arrowHeight, dpToPx(8, context));

		cornersRadius = a.getDimension(BubbleAttr.cornersRadius, 0);

		arrowPosition = a.getDimension(BubbleAttr.arrowPosition, dpToPx(12, context));


		bubbleColor = a.getColor(BubbleAttr.bubbleColor, Color.WHITE);

		strokeWidth = a.getDimension(BubbleAttr.strokeWidth,defaultStrokeWidth);

		strokeColor = a.getColor(BubbleAttr.strokeColor, Color.GRAY);

		int directionOrdinal = a.getInt(BubbleAttr.arrowDirection, ArrowDirection.LEFT.getValue());

		arrowDirection = ArrowDirection.fromInt(directionOrdinal);

		// Recycled only after every attribute has been read; the array must not be used
		// afterwards.
		a.recycle();

		updatePadding();
	}

	/**
	 * Example: at density 2.0 the 8dp arrow default becomes 16px.
	 */
	public static float dpToPx(float dp, Context ctx) {
		return dp * ctx.getResources().getDisplayMetrics().density;
	}

	/**
	 * Arrow and stroke space are added to the padding already set, so calling this again adds them
	 * a second time. The int += float steps truncate: padding 10 plus an arrow width of 8.5 gives
	 * 18.
	 */
	public final void updatePadding(){
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		// Reserve room for the arrow on the side given by the direction's ordinal
		switch (arrowDirection.ordinal()) {
		case 0:
		case 4:
			left += arrowWidth;
			break;
		case 1:
		case 5:
			right += arrowWidth;
			break;
		case 2:
		case 6:
		case 8:
			top += arrowHeight;
			break;
		case 3:
		case 7:
		case 9:
			bottom += arrowHeight;
			break;
		default:
			break;
		}

		if (strokeWidth > 0 ){
			left += strokeWidth;
			right += strokeWidth;
			top += strokeWidth;
			bottom += strokeWidth;

		}
		setPadding(left, top, right, bottom);
	}

	/**
	 * The parameters run left, right, top, bottom, and onLayout passes 0, width, 0, height. A
	 * frame of negative size keeps the previous bubble. For ordinals 8 and 9 with width 300,
	 * arrowPosition 24 and arrowWidth 16: 300 - 24 - 8 = 268. For 4 and 5 with height 200 and
	 * arrowHeight 16: 100 - 8 = 92. Other ordinals keep arrowPosition.
	 */
	public final void computeBubble(int left, int right,  int top, int bottom){

		if (right >= left && bottom >= top){
			RectF frame = new RectF(left, top, right, bottom);
			float computedPosition = arrowPosition;
			// Centered arrows on the vertical sides, centered or right-aligned arrows on the horizontal sides
			switch (arrowDirection.ordinal()) {
			case 4:
			case 5:
				computedPosition = (bottom - top) / 2.0f - arrowHeight/2 ;
				break;

			case 6:
			case 7:
				computedPosition = (right - left) / 2.0f - arrowWidth/2 ;
				break;

			case 8:
			case 9:
				computedPosition = right - arrowPosition - arrowWidth/2 ;
				break;

			default:
				break;
			}

			bubble = new BubbleDrawable(frame, arrowWidth, cornersRadius, arrowHeight,
					computedPosition, strokeWidth ,strokeColor, bubbleColor,
					arrowDirection);
		}

	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		computeBubble(0, getWidth(), 0, getHeight());
	}

	@Override
	public void dispatchDraw(Canvas canvas) {

		// bubble is null until the first layout; drawing it before super puts it under the
		// children.
		if (bubble != null)
			bubble.draw(canvas);
		super.dispatchDraw(canvas);
	}

}
