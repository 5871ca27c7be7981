/*
 * A NestedScrollView that, by default, intercepts every ACTION_MOVE so its children never see
 * drags. It also provides a fixed 50-pixel smooth scroll driven by its own Scroller.
 * setIsInterceptTouchEvent turns that interception off so children can receive moves.
 * computeScroll applies the Scroller's positions frame by frame while that scroll runs, and
 * otherwise defers to NestedScrollView's own scrolling.
 */
package com.torromex.widget.newb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.widget.NestedScrollView;

public class MyScrollView extends androidx.core.widget.NestedScrollView {

    /** 按下点的y坐标 */
    private float mDownY;
    private boolean mIsRecLayoutShow;
    private boolean mIsWebViewOnBottom;
    private int touch;
    private int slop;

    /**
     * True by default, so every move event is taken from children until this is switched off.
     */
    private boolean mInterceptEvent = true;

    // 辅助Scroller
    private Scroller mScroller;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        setSlop(context);//scrollview抖动，这里是设置误差范围
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN falls through to super, which lets NestedScrollView record the start
                // of the gesture before any move is intercepted.
                touch = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returns before super, so NestedScrollView's own intercept logic runs only for
                // actions other than move.
                return mInterceptEvent ;
        }

        return super.onInterceptTouchEvent(ev);
    }
    /**
     * Reads the device's scaled touch slop, the distance a finger may move before a touch counts
     * as a drag.
     */
    private void setSlop(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        slop = vc.getScaledTouchSlop();
    }

    public void setIsWebViewOnBottom(boolean isWebViewOnBottom) {
        this.mIsWebViewOnBottom = isWebViewOnBottom;
    }

    public void setIsRecLayoutShow(boolean isRecLayoutShow) {
        this.mIsRecLayoutShow = isRecLayoutShow;
        Log.e("mIsRecLayoutShow","mIsRecLayoutShow:"+mIsRecLayoutShow);
    }
    public void setIsInterceptTouchEvent(boolean isInterceptTouchEvent) {
        this.mInterceptEvent = isInterceptTouchEvent ;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 使用平滑滚动
     */
    public void smoothScroll(){

        //滚动50
        mScroller.startScroll(getScrollX(),getScrollY(),0,50,300);
        //刷新页面,会自动调用computeScroll方法
        postInvalidate();//也可以使用invalidate 这个必须是在主线程调用 post 可以在子线程调用
    }

    /**
     * 只要这个控件要平滑滚动就会触发这个方法
     */
    @Override
    public void computeScroll() {
        //判断滚动是否完成
        if(mScroller.computeScrollOffset()){
            // Moves to the Scroller's position for the current moment, then posts another
            // invalidate so this runs again on the next frame until the 300 ms animation ends.
            scrollTo(mScroller.getCurrX(),mScroller.getCurrY());
            postInvalidate();
        }else{
            // Once the Scroller has finished, NestedScrollView's own fling scrolling continues to
            // be computed.
            super.computeScroll();
        }
    }
}
