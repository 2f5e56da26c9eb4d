/*
 * Extends ListView so that touch input can be switched off and the list measures tall enough to
 * lay out every item.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可屏蔽触摸事件、并展开全部条目高度的ListView
 */
public class MyListView extends ListView
{
	/** mmi标记 */
    public boolean mmiEnabled = true;

    /**
     * 设置mmi是否使能
     * @param enable 是否使能
     */
    public void setMMIEnable(boolean enable){
        this.mmiEnabled = enable;
    }
    
    /**
     * mmi分发触摸事件
     * @param ev 触摸事件
     * @return 未使能时返回true，直接消费该事件
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev)
    {
        // Returning true here also keeps the event from every child row.
        if(mmiEnabled == false){
            return true;
        }
        
        return super.dispatchTouchEvent(ev);
    }

    public MyListView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 以AT_MOST和极大高度测量，使列表展开全部条目
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int heightSize = Integer.MAX_VALUE >> 2;
                int heightMode = MeasureSpec.AT_MOST;
                // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 bits MeasureSpec keeps
                // for the size; the width spec passes through unchanged.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }

}
