// Stand-in for Alibaba Baichuan auth (com.ali.auth.third.core.context.KernelContext): the application context the
// SDK keeps once the trade SDK is initialised (falling back to the running application), and its resources.
package com.ali.auth.third.core.context

import android.content.Context
import android.content.res.Resources

object KernelContext {
    @JvmStatic
    var context: Context? = null
        get() = field ?: runCatching {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        }.getOrNull()

    @JvmStatic
    val resources: Resources
        get() = context?.resources ?: Resources.getSystem()
}
