/*
 * Singleton that shows one-time highlight guides over a view through NewbieGuide, choosing the
 * layout and highlight size from a page label. Nothing is shown until setShowStepGuide() opens the
 * gate, which also notifies the listener registered by setNotifyShowGuideListener(). When a guide
 * appears, its controller is kept for click callbacks and the daily time of GuideFreeBuyDialog is
 * updated, so that dialog stays hidden for the rest of the day.
 */
package com.torromex.widget.guide_dialog

import android.view.View
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.torromex.logging.logD
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.ext.dpToPx
import com.torromex.ext.logEvent
import com.torromex.manager.AppPrefs

object GuideFreebuy {
    /**
     * Gate for showStepGuide; only setShowStepGuide() sets it to true, and nothing here resets it.
     */
    private var stepGuideFreebuy = false

    private var mStepGuide: StepGuide? = null
    /**
     * Controller of the most recently shown guide, handed to GuideClick; null until the first
     * onShowed.
     */
    private var mController:Controller?=null
    val HOME_PAGE = "homepage"
    val FREEBUY_LIST = "freebuylist"
    val FREE_DETAIL = "freebuydetail"
    val KEY_SHOWGUIDE_FIRST = "key_showguide_first"
    /**
     *
     * @param label String 引导的标签
     * @param view View 显示引导的控件
     * @param click GuideClick
     */
    fun showStepGuide(label: String, view: View, click: GuideClick?=null) {
        try {
            if(!stepGuideFreebuy) return
            logD(this,"GuideFreeBuy","showStepGuide $label==${mController?.hashCode()?:0}")
            val layoutId:Int
            val gravity:Int
            var righMargin = 0
            // Unknown labels fall back to the home page layout and placement; righMargin is -10 in
            // every branch.
            when{
                label == HOME_PAGE -> {
                    layoutId = R.layout.guide_freebuy_homepage
                    gravity = 80
                    righMargin = -10
                }
                label == FREEBUY_LIST-> {
                    layoutId = R.layout.guide_freebuy_list
                    gravity = 80
                    righMargin = -10
                }
                label == FREE_DETAIL -> {
                    layoutId = R.layout.guide_freebuy_detail
                    gravity = 48
                    righMargin = -10
                }
                else-> {
                    layoutId = R.layout.guide_freebuy_homepage
                    gravity = 80
                    righMargin = -10
                }
            }
            // Dp value per label, converted to pixels for the highlight below; for example,
            // FREEBUY_LIST gives 14 dp and unknown labels get 0.
            val margin = when{
                label == HOME_PAGE -> {
                    9
                }
                label == FREEBUY_LIST -> {
                    14
                }
                label == FREE_DETAIL -> {
                    20
                }
                else -> 0
            }

            val options = HighlightOptions.Builder()
                .setRelativeGuide(RelativeGuide(layoutId, gravity, righMargin))
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The label is logged as an event name before the caller's GuideClick
                        // runs; with no GuideClick, a click only logs.
                        SharkApp.getApp().logEvent(label)
                        click?.onclick(view,mController)
                    }
                }).build()
            val guidePage = GuidePage.newInstance()
            guidePage.setEverywhereCancelable(false)

            guidePage.addHighLight(
                view,
                HighLight.Shape.ROUND_RECTANGLE,
                SharkApp.getApp().dpToPx(margin),
                0,
                options
            )
            // Without a current activity nothing is shown and no state changes.
            val act = SharkApp.getCurrentActivity()
            act?.let {
                // setShowCounts(1) together with setLabel lets the library show each label's guide
                // only once.
                NewbieGuide.with(it)
                    .setLabel(label)
                    .setShowCounts(1)
                    .addGuidePage(guidePage)
                    .setOnGuideChangedListener(object : OnGuideChangedListener {
                        override fun onRemoved(controller: Controller?) {
                            logD(this,"GuideFreeBuy","onRemoved $label==${controller?.hashCode()?:0}")
                        }

                        override fun onShowed(controller: Controller?) {
                            // Each shown guide replaces the stored controller, so clicks pass the
                            // latest one; the first-guide flag is also cleared here.
                            mController = controller
                            logD(this,"GuideFreeBuy","show $label==${controller?.hashCode()?:0}")
                            AppPrefs.setLabelFalse(KEY_SHOWGUIDE_FIRST)
                            AppPrefs.setCateTime(GuideFreeBuyDialog.GUIDEFREEBUY, System.currentTimeMillis())
                        }

                    }).show()
            }

        } catch (e: Exception) {
        }
    }


    /**
     * 引导点击回调
     */
    interface GuideClick{
        fun onclick(view: View, guideController: Controller?)
    }

    interface StepGuide {
        fun showStepGuide()
    }
    fun setShowStepGuide() {
        // The listener runs before the flag is set, so a showStepGuide call made synchronously
        // from it still returns early.
        mStepGuide?.showStepGuide()
        stepGuideFreebuy = true
    }

    fun canShowStepGuide() :Boolean {
        return stepGuideFreebuy
    }

    fun setNotifyShowGuideListener(guide: StepGuide) {
        mStepGuide = guide
    }
}
