/*
 * A RecyclerView that claims a drag from its parent when the drag runs mainly along a chosen axis.
 * On each move it compares the horizontal and vertical distance travelled since the finger went
 * down. If the dominant axis matches the priority set through setScrollDirectionPriority, it asks
 * the parent not to intercept, so this list keeps the gesture.
 */
package com.torromex.widget.newb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    private float mStartX;
    private float mStartY;
    /**
     * Starts as PriorityX, so horizontal drags are claimed unless set otherwise.
     */
    private int mCurDirectionPriority = 0;
    public static int PriorityX = 0;
    public static int PriorityY = 1;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollDirectionPriority(int Priority){
        this.mCurDirectionPriority = Priority;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance independent of this view's own
                // scrolling under the finger.
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getRawY();
                float curX = ev.getRawX();

                float disX = curX - mStartX;
                float disY = curY - mStartY;

                // Example: down at (100,100) and move to (160,120) gives disX 60 and disY 20, so
                // with PriorityX the parent is blocked. Equal distances block nothing.
                if(mCurDirectionPriority == PriorityX && Math.abs(disX) > Math.abs(disY)){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else if(mCurDirectionPriority == PriorityY && Math.abs(disY) > Math.abs(disX)){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Events are always passed on, so the list still scrolls normally whichever branch ran.
        return super.dispatchTouchEvent(ev);
    }
}
