// Stand-in for NewbieGuide (com.app.hubert.guide.listener.OnGuideChangedListener): told when a guide appears and goes.
package com.app.hubert.guide.listener

import com.app.hubert.guide.core.Controller

interface OnGuideChangedListener {
    fun onShowed(controller: Controller?)
    fun onRemoved(controller: Controller?)
}
