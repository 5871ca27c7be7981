// Stand-in for Alibaba Baichuan's analyzer (com.alibaba.triver_base_tools.AnalyzerTools): the SDK's debug window. The
// analyzer is not part of this build, so both calls only say so in the log.
package com.alibaba.triver_base_tools

import android.content.Context
import android.util.Log

object AnalyzerTools {
    @JvmStatic
    fun showFloatWindow(context: Context?, name: String?) {
        Log.i("AnalyzerTools", "analyzer '$name' is not part of this build")
    }

    @JvmStatic
    fun openAnalyzerActivity(context: Context?, name: String?) {
        Log.i("AnalyzerTools", "analyzer '$name' is not part of this build")
    }
}
