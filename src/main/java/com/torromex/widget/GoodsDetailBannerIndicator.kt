/*
 * Shows a goods-detail banner indicator, a radio group with a video button and a picture button
 * whose text shows the current picture counter. setIndicator reads the page count and whether a
 * video exists from an IIndicator, then show() sets the first state. Each page change calls
 * doIndicator, which checks the matching button and rewrites the counter. Checked changes on the
 * group go to the registered IndicatorClick, and RadioGroup also reports changes made in code, so
 * doIndicator and show() can fire these callbacks.
 */
package com.torromex.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.widget.stringspan.VerticalImageSpan

class GoodsDetailBannerIndicator(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    private var mIndicator: View? = null
    private var mClick: IndicatorClick? = null
    private var totalSize = 0
    private var hasVideo = false
    private var indicatorImpl: IIndicator? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        mIndicator = LayoutInflater.from(context)
            .inflate(R.layout.view_goods_detail_banner_indicator, this)
        mIndicator?.findViewById<RadioGroup>(R.id.rgIndicator)?.apply {
            // The listener calls nothing until setIndicatorClick supplies a target.
            setOnCheckedChangeListener { _, i ->
                when (i) {
                    R.id.videoInvicator -> {
                        mClick?.onVideoClick()
                    }
                    R.id.picInvicator -> {
                        mClick?.onPicClick()
                    }
                }
            }
        }
        // The leading space is the character the icon span replaces, from index 0 to 1.
        val spannableString: SpannableString = SpannableString(" 视频")
        spannableString.setSpan(
            VerticalImageSpan(
                SharkApp.requireTopActivity(),
                R.drawable.detailspage_icon_video
            ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mIndicator?.findViewById<RadioButton>(R.id.videoInvicator)?.text = spannableString
    }

    fun setIndicatorClick(click: IndicatorClick) {
        mClick = click
    }


    fun doIndicator(position: Int, isVideoPage: Boolean) {
        if (isVideoPage) {
            mIndicator?.findViewById<RadioButton>(R.id.videoInvicator)?.isChecked = true
            mIndicator?.findViewById<RadioButton>(R.id.picInvicator)?.text = "图片"
        } else {
            mIndicator?.findViewById<RadioButton>(R.id.picInvicator)?.isChecked = true
            if (hasVideo) {
                // The video takes the first page, so pictures are counted without it
                mIndicator?.findViewById<RadioButton>(R.id.picInvicator)?.text =
                    "$position/${totalSize - 1}"
            } else {
                // Position 2 of 5 pages gives "3/5".
                mIndicator?.findViewById<RadioButton>(R.id.picInvicator)?.text =
                    "${position + 1}/$totalSize"
            }
        }
    }

    private fun show() {
        if (hasVideo) {
            mIndicator?.findViewById<RadioButton>(R.id.videoInvicator)?.visibility = View.VISIBLE
            // Checking here makes the listener call onVideoClick if a callback is already set.
            mIndicator?.findViewById<RadioButton>(R.id.videoInvicator)?.isChecked = true
        }
        // With one picture and no video, the button keeps the layout's default text.
        if (!hasVideo && totalSize > 1) {
            mIndicator?.findViewById<RadioButton>(R.id.picInvicator)?.text = "1/$totalSize"
        }
    }

    /**
     * Call this before doIndicator; until then totalSize is 0 and the counter reads, for example,
     * "1/0".
     */
    fun setIndicator(data: IIndicator) {
        indicatorImpl = data
        totalSize = indicatorImpl?.getCount() ?: 0
        hasVideo = indicatorImpl?.hasVideo() ?: false
        show()
    }


    interface IndicatorClick {
        fun onPicClick()
        fun onVideoClick()
    }


    interface IIndicator {
        fun getCount(): Int
        fun hasVideo(): Boolean
    }
}
