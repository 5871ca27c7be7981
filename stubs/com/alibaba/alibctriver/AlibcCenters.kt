// Stand-in for Alibaba Baichuan Triver (com.alibaba.alibctriver) AlibcNavigateCenter and AlibcImageCenter: they keep the
// URL navigator and image loader the app registers (no SDK page in this build asks them for anything).
package com.alibaba.alibctriver

import android.content.Context

object AlibcNavigateCenter {
    interface IUrlNavigate {
        fun openUrl(context: Context?, url: String?): Boolean
    }

    private var navigator: IUrlNavigate? = null

    @JvmStatic
    fun registerNavigateUrl(navigate: IUrlNavigate) {
        navigator = navigate
    }
}

object AlibcImageCenter {
    private var image: Any? = null

    @JvmStatic
    fun registerImage(image: Any) {
        this.image = image
    }
}
