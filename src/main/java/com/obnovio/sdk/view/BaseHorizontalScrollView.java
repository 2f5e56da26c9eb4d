/*
 * Extends HorizontalScrollView to record whether a finger is down and when the last gesture ended.
 * It passes every scroll-offset change to one optional listener and scales fling velocity down.
 * onTouchEvent only updates touching and lastActionUp before handing each event to the superclass,
 * so scrolling itself is left to HorizontalScrollView. Callers poll isTouching and
 * getLastActionUp, or register through setOnScrollViewListener.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class BaseHorizontalScrollView extends HorizontalScrollView  
{

	/**
	 * Set true on ACTION_DOWN and ACTION_MOVE and false on ACTION_UP or ACTION_CANCEL;
	 * setIsTouching lets other code overwrite it between events.
	 */
	public boolean touching;


	public boolean isTouching() {
		return touching;
	}

	public void setIsTouching(boolean touching) {
		this.touching = touching;
	}

	/**
	 * One listener slot: setting a new listener replaces the old one, and null turns the callback
	 * off.
	 */
	public OnScrollViewListener scrollListener = null;  

	public interface OnScrollViewListener  
	{    
		public void onScrolled(BaseHorizontalScrollView scrollView, int x, int y,  
				int oldx, int oldy);    
	}

	public void setOnScrollViewListener(OnScrollViewListener  
			scrollViewListener)  
	{    
		this.scrollListener = scrollViewListener;    
	}    

	public BaseHorizontalScrollView(Context context, AttributeSet attrs)  
	{
		this(context, attrs, 0);
	}

	public BaseHorizontalScrollView(Context context, AttributeSet attrs,  
			int defStyle)  
	{
		super(context, attrs, defStyle);
	} 

	public  long  lastActionUp;
	
	/**
	 * Integer division truncates toward zero: a velocity of 250000 becomes 2, and anything below
	 * 100000 in magnitude becomes 0.
	 */
	public void fling (int velocityX){
		// Damp the fling so the view barely coasts after release
		super.fling(velocityX /100000);
	}
	public long getLastActionUp(){
		return lastActionUp;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The framework calls this after any change of scroll offset, including scrollTo; the
	 * superclass runs before the listener is told.
	 */
	@Override  
	public void onScrollChanged(int x, int y, int oldx, int oldy)  
	{    
		super.onScrollChanged(x, y, oldx, oldy);    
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
			// Wall-clock milliseconds; stays 0 until the first ACTION_UP or ACTION_CANCEL.
			lastActionUp = System.currentTimeMillis();
			break;
		default: 
			break;
		}

		// Every branch ends here, so recording the touch state never consumes or blocks the
		// superclass's scroll handling.
		return super.onTouchEvent(ev);
	}

}
