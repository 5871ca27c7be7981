// Stand-in for Alibaba Ariver kernel (com.alibaba.ariver.kernel.common.utils.RVKernelUtils): the app's resources.
package com.alibaba.ariver.kernel.common.utils

import android.content.res.Resources
import com.ali.auth.third.core.context.KernelContext

object RVKernelUtils {
    @JvmStatic
    fun getResources(): Resources = KernelContext.resources
}
