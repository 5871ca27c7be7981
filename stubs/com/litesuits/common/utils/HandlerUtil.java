// Stand-in for LiteCommon (com.litesuits.common.utils.HandlerUtil): a Handler on the main thread and a way to run
// code there.
package com.litesuits.common.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
