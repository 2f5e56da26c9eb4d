/*
 * Extends VitalChartView to draw a contraction curve from its fhrs samples. Samples arrive through
 * addPoints or addPoint. linkPoint extends gridPath one sample at a time, moving the pen instead
 * of drawing a line when a value is outside the limits or jumps by more than huaxianJianDuan.
 * onSizeChanged rebuilds the path because it holds pixel positions.
 */
package com.obnovio.sdk.view;

import app.vitals.VitalChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.ListUtils;

/**
* @Description : 详情页，宫缩图
 */
public class TocoCurveMonitorDetialView extends VitalChartView {

	public float currentValue = 0;
	/**
	 * The no-argument Handler runs messages on the looper of the thread that builds the view;
	 * msg.obj must be a Float, and null or another type throws.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentValue = (Float) msg.obj;
			Log.e("handler", "" + currentValue);
		}
	};

	/**画线间断：相邻两点差值超过该值时断开曲线*/
	public int huaxianJianDuan = 20;

	public TocoCurveMonitorDetialView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TocoCurveMonitorDetialView(Context context, AttributeSet attrs,
                                      int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(final Canvas originalCanvas) {
		// Later calls paint over earlier ones, so the shadow and grid sit under the curves and
		// markers.
		drawShadow(originalCanvas);
		drawGrid(originalCanvas);
		drawLimitLines(originalCanvas);
		drawSafeLines(originalCanvas);
		drawFhrCurve(originalCanvas);
		drawBandedCurve(originalCanvas);
		drawValueLabels(originalCanvas);
		drawRedPoints(originalCanvas);
		drawHearts(originalCanvas, yMin + 10);
		drawDoctors(originalCanvas, yMin + 10);
	}

	public boolean	touching;
			
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				    switch (ev.getAction()) {
				    case MotionEvent.ACTION_DOWN:
				        setIsTouching(true);
				        break;
				    case MotionEvent.ACTION_MOVE:
				        setIsTouching(true);
				        break;
				    case MotionEvent.ACTION_UP:
				        setIsTouching(false);
				        break;
				    }
	
				    return super.onTouchEvent(ev);
				}
		
	public int getHuaxianJianDuan() {
		return huaxianJianDuan;
	}

	public void setHuaxianJianDuan(int huaxianJianDuan) {
		this.huaxianJianDuan = huaxianJianDuan;
	}
	public void setIsTouching(boolean b) {
		this.touching = b;
	}

	public void addPoints(List<Integer> vs) {
		if (ListUtils.isEmpty(vs))
			return;
		// Loops over a snapshot copy of vs; a null element throws when it is unboxed to int.
		CopyOnWriteArrayList<Integer> arrayList = new CopyOnWriteArrayList<Integer>(
				vs);
		for (int fhr : arrayList) {
			addPoint(fhr);
		}

	}

	
	public void addPoint(int newFhr) {
		fhrs.add(newFhr);
		linkPoint(fhrs.size() - 1);
	}

	/**
	 * The path holds pixels, so after a change of height it is built again over the samples
	 * linked so far.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no samples, last is -1 and the path is only cleared; with drawIndex 5 and 10
		// samples, indices 0 to 5 are relinked.
		int last = Math.min(drawIndex, fhrs.size() - 1);
		gridPath.reset();
		for (int i = 0; i <= last; i++) {
			linkPoint(i);
		}
	}

	/**
	 * Adds sample index of fhrs to gridPath; drawIndex becomes index.
	 */
	public void linkPoint(int index) {
		int newFhr = fhrs.get(index);
		drawIndex = index;
		if (newFhr >= limitMin && newFhr <= limitMax ) {
			if (index != 0) {
						
			// With threshold 20, the values 140 then 165 differ by 25, so the pen moves; 140 then
			// 155 differ by 15 and are joined. The previous sample may itself be out of limits,
			// and the pen was moved there.
			if (Math.abs(newFhr - fhrs.get(index - 1)) > huaxianJianDuan) {
				gridPath.moveTo(xToPixel(scaleIndex(index)),
						yToPixel(newFhr));
				
			} else {
			
				gridPath.lineTo(xToPixel(scaleIndex(index)),
						yToPixel(newFhr));
			}
		}else{
			gridPath.moveTo(xToPixel(scaleIndex(index)),
					yToPixel(newFhr));
		}
			
		} else {
			gridPath.moveTo(xToPixel(scaleIndex(index)),
					yToPixel(newFhr));
		}
	}
}
