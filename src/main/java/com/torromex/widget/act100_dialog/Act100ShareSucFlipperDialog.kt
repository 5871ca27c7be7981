/*
 * Shows the dialog after a successful share: a share button that copies a short share link (WeChat
 * must be installed), a close button, a remaining-money label with an animated progress bar, and a
 * flipper that cycles helper records from Act100Manager. The views exist only after onCreate,
 * which the first show() runs. show() then sets the button text and starts flipping, and dismiss()
 * stops it. setResidueMoney reads the views too, so it must be called after show().
 */
package com.torromex.widget.act100_dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.noober.background.view.BLLinearLayout
import com.torromex.R
import com.torromex.data.Act100_Helper_HelperData
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.animateTranslationX
import com.torromex.ext.dpToPx
import com.torromex.ext.formatDateString
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.manager.Act100Manager
import com.torromex.manager.UmengManager
import com.torromex.widget.CircleImageView
import com.torromex.widget.ViewFlipper2.BaseFlipperAdapter
import com.torromex.widget.ViewFlipper2.ViewFlipper2
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import java.util.Random
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class Act100ShareSucFlipperDialog(var act: Activity) : BaseHeartAnimDialog(act) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_share_suc_flipper)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Each tap logs the button text, then dismisses the dialog at once without waiting for the
        // short-URL request. The callbacks use the activity, not the dialog, so their toast or
        // copy dialog can still appear after dismissal.
        findViewById<BLLinearLayout>(R.id.btnShare).setOnClickListener {
            updateGA(findViewById<TextView>(R.id.btnDesc).text.toString())
            if (!UmengManager.isWeChatInstalled(act)) {
                act.showToastWithLayout("未安装微信")
            } else {
                Act100Manager.createShortUrl(object : Act100Manager.CreateShortUrlCBK {
                    override fun createSuc(url: String) {
                        Act100Manager.showCopyShareCodeDialog(act, url)
                    }

                    override fun createFaild(msg: String) {
                        act.showToastWithLayout("分享链接获取失败，稍后再试")
                    }
                })
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.dialogClose).setOnClickListener {
            dismiss()
        }
        // The helper list is built once per onCreate, and the adapter keeps that snapshot.
        val datas = Act100Manager.buildHelperList()
        findViewById<ViewFlipper2>(R.id.viewFlipper).setFlipperAdapter(FlipperAdapter(datas))
    }

    override fun show() {
        // super.show() comes first because on the first show it runs onCreate, and before that
        // findViewById has no views to return.
        super.show()
        val shareWxGroupNum = Act100Manager.getShareWxGroupNum()
        // Count 0 picks a text based on whether the activity is open, count 1 asks for one more
        // group, and any other count, including negatives, falls to the invite text.
        findViewById<TextView>(R.id.btnDesc).text = when (shareWxGroupNum) {
            0 -> if (Act100Manager.isActivityOpen()) "分享给好友，再领一次现金" else "分享两个群聊，再领一次现金"
            1 -> "再分享1个群聊，即可领现金"
            else -> "邀请好友助力，领更多现金"
        }
        findViewById<ViewFlipper2>(R.id.viewFlipper).startFlipping()
    }

    override fun dismiss() {
        super.dismiss()
        // Stops flipping after every dismissal, so the next show() starts it again from a stopped
        // state.
        findViewById<ViewFlipper2>(R.id.viewFlipper).stopFlipping()
    }

    override fun getHeartView(): View {
        // Hands the share button to the base dialog as the view it animates.
        return findViewById<BLLinearLayout>(R.id.btnShare)
    }

    /**
     * 设置领取现金剩余总额
     */
    fun setResidueMoney(money: String) {
        // Progress is 100 minus the whole-yuan part: "12.50" splits to 12 and gives 88, and "30"
        // gives 70. Text that is not a number makes toInt throw NumberFormatException.
        findViewById<TextView>(R.id.residueMoney).text = "仅剩${money}元"
        val progress = if (money.contains(".")) {
            100 - money.split(".")[0].toInt()
        } else {
            100 - money.toInt()
        }
        val valueAnimator = ValueAnimator.ofInt(0, progress).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            addUpdateListener { v ->
                findViewById<ZzHorizontalProgressBar>(R.id.ProgressBar).progress = v?.animatedValue as Int
            }
        }
        // After 500 ms the label slides and the bar fills together, each over 500 ms. The label
        // width is read when this task runs, not when the method is called.
        Handler().postDelayed({
            // 让剩余金额文字移动到进度条末端
            val xPos =
                act.dpToPx(245) * (progress / 100f) + act.dpToPx(26) - findViewById<TextView>(R.id.residueMoney).width + act.dpToPx(13)
            findViewById<TextView>(R.id.residueMoney).animateTranslationX(xPos, 500).interpolator =
                DecelerateInterpolator()
            valueAnimator.start()
        }, 500)
    }

    inner class FlipperAdapter(var datas: List<Act100_Helper_HelperData>) : BaseFlipperAdapter() {
        private var mDatas: List<Act100_Helper_HelperData> = mutableListOf()

        init {
            mDatas = datas
        }

        override fun getCount(): Int {
            return mDatas.size
        }

        /**
         * Reuses convertView when the flipper passes one and inflates the item layout only when it
         * does not. Each record fills up to two slots.
         */
        override fun getView(convertView: View?, position: Int): View? {
            var convertView1 = convertView
            if (convertView1 == null) {
                convertView1 = View.inflate(act, R.layout.view_flipper_act100, null)
            }
            val data = mDatas[position]

            // A null data1 or data2 leaves that slot untouched, so a reused view keeps what it
            // showed before. The date shown is today's date from TimeManager, not a date taken
            // from the record.
            data.data1?.let { data1 ->
                convertView1?.findViewById<CircleImageView>(R.id.head1)?.let {
                    it.loadImageWithOptions(data1.photo.toHttpUrl())
                }
                convertView1?.findViewById<TextView>(R.id.time1)?.text =
                    TimeManager.getInstance().getNowTime().formatDateString("yyyy.MM.dd")
                convertView1?.findViewById<TextView>(R.id.desc1)?.text =
                    "${data1.nickName}邀请${data1.count}人获得100元现金，已到账"
            }

            data.data2?.let { data2 ->
                convertView1?.findViewById<CircleImageView>(R.id.head2)?.let {
                    it.loadImageWithOptions(data2.photo.toHttpUrl())
                }
                convertView1?.findViewById<TextView>(R.id.time2)?.text =
                    TimeManager.getInstance().getNowTime().formatDateString("yyyy.MM.dd")
                convertView1?.findViewById<TextView>(R.id.desc2)?.text =
                    "${data2.nickName}邀请${data2.count}人获得100元现金，已到账"
            }
            return convertView1
        }

        private fun getRandomDay(): String {
            val num = Random().nextInt(21)
            return TimeUtils.padTwo((if (num == 0) 2 else num).toString())
        }
    }
}
