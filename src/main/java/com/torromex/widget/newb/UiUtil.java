/*
 * Checks whether a view is actually on screen, not merely marked VISIBLE, by asking it for its
 * visible rectangle in a shared scratch Rect.
 */
package com.torromex.widget.newb;

import android.graphics.Rect;
import android.view.View;

public class UiUtil {
    /**
     * Reused by both methods, so each call overwrites its contents.
     */
    private static volatile Rect sTempViewRect = new Rect();

    public static boolean isViewShowReally(View view){
        if (view == null || view.getVisibility() != View.VISIBLE){
            return false;
        }else {
            return view.getGlobalVisibleRect(sTempViewRect);
        }
    }

    public static boolean isViewHideReally(View view){
        if (view == null || view.getVisibility() != View.VISIBLE){
            return true;
        }else {
            view.getLocalVisibleRect(sTempViewRect);
            // The view counts as shown only when its visible part starts at its top edge; a view
            // clipped at the top counts as hidden.
            if (sTempViewRect.top == 0) {
                return false;
            }
            return true;
        }
    }
}
