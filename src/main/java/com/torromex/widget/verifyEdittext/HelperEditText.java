/*
 * An EditText that reports delete presses to a listener set by setDeleteEventListener. This covers
 * soft keyboards that delete through the input connection instead of sending key events. The view
 * wraps the framework's InputConnection, and a one-character or empty delete request is turned
 * into DEL key down and up events. Each of those events reaches the listener before the normal
 * handling runs.
 */
package com.torromex.widget.verifyEdittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class HelperEditText extends androidx.appcompat.widget.AppCompatEditText {

    /**
     * Stays null until set. Every key event sent through the connection is reported, not only DEL.
     */
    private View.OnKeyListener keyListener;

    public HelperEditText(Context context) {
        super(context);
    }

    public HelperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // 将自定义的Connection传入框架
        return new MyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private  class MyInputConnection extends InputConnectionWrapper {

        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        // 删除事件会被回调此回调
        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            // The listener's return value is ignored, so the event is always passed on to the
            // wrapped connection afterwards.
            if (keyListener != null) {

                // 此处可以针对软键盘的某些内容做特殊处理
                keyListener.onKey(HelperEditText.this, event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }

        // 删除事件会被回调此回调
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {


            // Example: a keyboard calling deleteSurroundingText(1, 0) produces DEL down then up,
            // both reaching the listener; the up event is sent only if the down returned true.
            // Larger deletions, such as removing a selected word, skip the listener, and
            // afterLength is ignored in this branch.
            if (beforeLength == 1 || beforeLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }



    }

    public void setDeleteEventListener(OnKeyListener listener){

        // Replaces any earlier listener; passing null stops the reporting.
        keyListener = listener;
    }

}
