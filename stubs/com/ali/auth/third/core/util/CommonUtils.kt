// Stand-in for Alibaba Baichuan auth (com.ali.auth.third.core.util.CommonUtils): shows a short toast on the main thread.
package com.ali.auth.third.core.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ali.auth.third.core.context.KernelContext

object CommonUtils {
    @JvmStatic
    fun toast(message: String?) {
        val context = KernelContext.context ?: return
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }
}
