/*
 * Extends HorizontalScrollView to track whether a finger is down and when the last gesture ended.
 * It reports each scroll-offset change to an optional CurveOnScrollViewListener and divides fling
 * velocity by 100000. The touch override only records state and always returns the superclass
 * result.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CurveHorizontalScrollView extends HorizontalScrollView  
{

	public boolean touching;


	public boolean isTouching() {
		return touching;
	}

	public void setIsTouching(boolean touching) {
		this.touching = touching;
	}

	public CurveOnScrollViewListener scrollListener = null;  

	public interface CurveOnScrollViewListener  
	{    
		public void onScrolled(CurveHorizontalScrollView scrollView, int x, int y,  
				int oldx, int oldy);    
	}

	/**
	 * Replaces any earlier listener; passing null stops reporting.
	 */
	public void setOnScrollViewListener(CurveOnScrollViewListener  
			scrollViewListener)  
	{    
		this.scrollListener = scrollViewListener;    
	}    

	public CurveHorizontalScrollView(Context context, AttributeSet attrs)  
	{
		this(context, attrs, 0);
	}

	public CurveHorizontalScrollView(Context context, AttributeSet attrs,  
			int defStyle)  
	{
		super(context, attrs, defStyle);
	} 

	public  long  lastActionUp;
	
	/**
	 * Integer division: 300000 becomes 3, and any velocity under 100000 in magnitude becomes 0, so
	 * no fling happens.
	 */
	public void fling (int velocityX){
		// Damp the fling so the view barely coasts after release
		super.fling(velocityX /100000);
	}
	public long getLastActionUp(){
		return lastActionUp;
	}


	@Override  
	public void onScrollChanged(int x, int y, int oldx, int oldy)  
	{    
		super.onScrollChanged(x, y, oldx, oldy);    
		// With no listener set, scroll changes still reach the superclass but are not reported.
		if (scrollListener != null)  
		{    
			scrollListener.onScrolled(this, x, y, oldx, oldy);    
		}    
	}  
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:    
			setIsTouching(true);
			break;
		case MotionEvent.ACTION_MOVE:
			setIsTouching(true);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			setIsTouching(false);
			// Wall-clock milliseconds; 0 until the first ACTION_UP or ACTION_CANCEL.
			lastActionUp = System.currentTimeMillis();
			break;
		default: 
			break;
		}

		return super.onTouchEvent(ev);
	}

}
