// Stand-in for NewbieGuide (com.app.hubert.guide.model): a guide page (GuidePage) highlights views (HighLight, with its
// shape, corner radius and padding); each highlight may carry options (HighlightOptions): a layout placed next to it
// (RelativeGuide) and a click listener.
package com.app.hubert.guide.model

import android.view.View

interface HighLight {
    enum class Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }
}

class RelativeGuide(val layout: Int, val gravity: Int, val padding: Int)

class HighlightOptions private constructor(val relativeGuide: RelativeGuide?, val onClickListener: View.OnClickListener?) {
    class Builder {
        private var relativeGuide: RelativeGuide? = null
        private var onClickListener: View.OnClickListener? = null

        fun setRelativeGuide(relativeGuide: RelativeGuide?) = apply { this.relativeGuide = relativeGuide }

        fun setOnClickListener(listener: View.OnClickListener?) = apply { onClickListener = listener }

        fun build() = HighlightOptions(relativeGuide, onClickListener)
    }
}

class HighlightView(val view: View, val shape: HighLight.Shape, val round: Int, val padding: Int, val options: HighlightOptions?)

class GuidePage private constructor() {
    val highLights = ArrayList<HighlightView>()
    var isEverywhereCancelable = true
        private set

    fun setEverywhereCancelable(cancelable: Boolean) = apply { isEverywhereCancelable = cancelable }

    fun addHighLight(view: View, shape: HighLight.Shape, round: Int, padding: Int, options: HighlightOptions?) = apply {
        highLights.add(HighlightView(view, shape, round, padding, options))
    }

    companion object {
        @JvmStatic
        fun newInstance() = GuidePage()
    }
}
