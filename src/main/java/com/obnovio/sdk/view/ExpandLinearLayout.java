/*
 * A LinearLayout that animates its own height and alpha between zero and a remembered expanded
 * height. onMeasure records the natural height while the layout is expanded. Before the first
 * animation, it reports zero height if the collapsed attribute is set. collapse and expand each
 * flip mCollapsed and run a combined height and alpha animation. They ignore calls made when the
 * layout is already in the target state or while an animation is running.
 */
package com.obnovio.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.obnovio.sdk.R;

public class ExpandLinearLayout extends LinearLayout {

    /**
     * The height recorded while expanded; expand animates up to it and collapse animates down from
     * it.
     */
    public int mExpandHeight; // 展开的高度
    /**
     * Becomes true on the first animation; until then onMeasure keeps applying the initial
     * collapsed state.
     */
    public boolean inited=false;

    public boolean initCollapsed=true;	// 初始状态设置展开还是收起
    public boolean mAnimating = false; // 是否正处于位移动画
    public boolean mCollapsed = false; // 当前是否收起状态
    public int mDuration = 500; // 动画时长

    public void collapse() {
        System.out.println("aaaaa:mExpandHeight="+mExpandHeight);
        if (mCollapsed)
            return;
        // Animates the height from mExpandHeight down to 0 while alpha fades from 1 to 0.
        animation(mExpandHeight, 0,1,0);
    }

    public void expand() {
        System.out.println("aaaaa:mExpandHeight="+mExpandHeight);
        if (!mCollapsed)
            return;
        animation(0, mExpandHeight,0,1);
    }

    /**
     * mCollapsed is flipped before the animation starts, so it reports the target state at once.
     * mAnimating drops any call made while the set is running.
     */
    private void animation(int start, int end, float fromAlpha, float toAlpha) {
        if (mAnimating)
            return;
        inited=true;
        mCollapsed = !mCollapsed;

        AnimatorSet as = new AnimatorSet();
        as.setDuration(mDuration);
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setInterpolator(new DecelerateInterpolator());
        LinearLayout layout=this;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value=(int) animation.getAnimatedValue();
                System.out.println("aaaaa:"+value);
                android.view.ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                // Each frame writes the animated value straight into LayoutParams.height, which
                // triggers a new layout. For example, with a 300 px expanded height, collapse
                // steps 300 down to 0 over mDuration ms, fast at first and then slowing.
                layoutParams.height =value;
                layout.setLayoutParams(layoutParams);
            }
        });
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", fromAlpha, toAlpha);
        as.playTogether(va, oa);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        as.start();
    }

    public ExpandLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandLinearLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ExpandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandLinearLayout);
        // The duration and collapsed XML attributes override the 500 ms and collapsed defaults.
        mDuration = typedArray.getInteger(R.styleable.ExpandLinearLayout_duration, mDuration);
        initCollapsed = typedArray.getBoolean(R.styleable.ExpandLinearLayout_collapsed, initCollapsed);
        mCollapsed=initCollapsed;
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Heights measured while mCollapsed is true are never stored, so the shrinking or zero
        // height cannot overwrite the remembered one.
        if (!mCollapsed) {
            mExpandHeight = getMeasuredHeight();
        }
        // Before any animation runs, records the natural height. If initCollapsed is set, reports
        // full width with zero height, so the layout starts hidden but expand still knows its
        // target.
        if(!inited){//没有执行初始化方法，初始化mExpandHeight的值
            mExpandHeight = getMeasuredHeight();
            if(initCollapsed)
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        }
    }

}
