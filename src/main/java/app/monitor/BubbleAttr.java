/*
 * Gives the BubbleLayout styleable entries short names. The values are copied from R.styleable
 * when this class loads.
 */
package app.monitor;

import com.obnovio.sdk.R;

/**
 * The BubbleLayout styleable (res/values/widgets.xml) under the names BubbleLayout reads.
 */
public class BubbleAttr {
    /**
     * The attribute array to pass to obtainStyledAttributes. Each int below is an index into the
     * TypedArray it returns, not an attribute id.
     */
    public static final int[] bubbleLayout = R.styleable.BubbleLayout;
    public static final int arrowWidth = R.styleable.BubbleLayout_arrowWidth;
    public static final int arrowHeight = R.styleable.BubbleLayout_arrowHeight;
    public static final int cornersRadius = R.styleable.BubbleLayout_cornersRadius;
    public static final int arrowPosition = R.styleable.BubbleLayout_arrowPosition;
    public static final int bubbleColor = R.styleable.BubbleLayout_bubbleColor;
    public static final int strokeWidth = R.styleable.BubbleLayout_strokeWidth;
    public static final int strokeColor = R.styleable.BubbleLayout_strokeColor;
    public static final int arrowDirection = R.styleable.BubbleLayout_arrowDirection;
}
