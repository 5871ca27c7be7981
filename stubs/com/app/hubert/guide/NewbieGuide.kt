// Stand-in for NewbieGuide (com.app.hubert.guide.NewbieGuide): builds a guide for an activity (label, how many times
// to show it, its pages, a listener) and shows it through a Controller.
package com.app.hubert.guide

import android.app.Activity
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage

object NewbieGuide {
    @JvmStatic
    fun with(activity: Activity) = Builder(activity)

    class Builder internal constructor(private val activity: Activity) {
        private var label = "default"
        private var showCounts = 1
        private val pages = ArrayList<GuidePage>()
        private var listener: OnGuideChangedListener? = null

        fun setLabel(label: String) = apply { this.label = label }

        fun setShowCounts(count: Int) = apply { showCounts = count }

        fun addGuidePage(page: GuidePage) = apply { pages.add(page) }

        fun setOnGuideChangedListener(listener: OnGuideChangedListener?) = apply { this.listener = listener }

        fun show(): Controller = Controller(activity, label, showCounts, ArrayList(pages), listener).also { it.show() }
    }
}
