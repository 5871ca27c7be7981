/*
 * Lets the user pick a target time and a measured network offset, then hands both to a callback.
 * show(time) seeds the target and starts a background request for server time. Each positive gap
 * between server and local time is stored in diffTime. The picker overwrites the target with
 * minute precision. The openJump button checks that the target lies between now and three days
 * ahead before calling onOpenJumpClick and dismissing.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.noober.background.view.BLTextView
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.biz.ApiRepository
import com.torromex.ext.formatTimestamp
import com.torromex.ext.getScreenWidth
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toMillis
import com.torromex.net.CommonObserver
import com.torromex.utils.DialogHelper
import com.calsavik.base.util.TimeManager
import jsc.kit.datetimepicker.widget.DateTimePicker
import org.json.JSONObject
import java.util.Date

class TimeSettingDialog (val context: Activity, var cbk: ClickCbk): Dialog(context, R.style.commonDialog) {
    /**
     * Target time in epoch milliseconds; it is set by show(time) and replaced by each picker
     * result.
     */
    private var mQiangTime = 0L
    /**
     * Last positive server-minus-local offset in milliseconds; it stays 0 until a request returns
     * a positive gap.
     */
    private var diffTime = 0L
    interface ClickCbk {
        fun onOpenJumpClick(delayTime: Long,qTime: String)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_time_setting)
        window?.run {
            setWindowAnimations(R.style.dialogAnim)
            setGravity(Gravity.BOTTOM)
        }

        // 根据屏幕尺寸 设置对话框宽度
        val layoutParams = window?.attributes
        layoutParams?.let {
            // The width is set to the full screen width and gravity to bottom, so the dialog sits
            // as a bottom sheet.
            it.width = context.getScreenWidth()
            window?.attributes = layoutParams
        }

        // 打开之后跳转
        findViewById<BLTextView>(R.id.openJump).setOnClickListener {
            if (mQiangTime < TimeManager.getInstance().currentTime) {
                context.showToastWithLayout("抢购时间不能小于当前时间！")
                return@setOnClickListener
            }
            // 24*60*60*1000*3 = 259,200,000 ms, which is three days and still fits in Int, so a
            // target up to exactly three days ahead passes.
            if (mQiangTime > (TimeManager.getInstance().currentTime + 24*60*60*1000*3)){
                context.showToastWithLayout("抢购周期过长\n请改为3天内的抢购时间")
                return@setOnClickListener
            }
            // The callback gets the offset and the target as a decimal string of milliseconds.
            cbk.onOpenJumpClick(diffTime,"$mQiangTime")
            dismiss()
        }

        // 最近抢购时间
        findViewById<BLTextView>(R.id.nearQiangTime).setOnClickListener {
            DialogHelper.instance.showTimePicker(context, object: DateTimePicker.ResultHandler{
                override fun handle(date: Date?) {
                    var text = if(date == null) "" else formatTimestamp(date.time, "MM-dd HH:mm") ?: ""
                    findViewById<BLTextView>(R.id.nearQiangTime).text = text
                    val title = if(date == null) "" else formatTimestamp(date.time, "yyyy/MM/dd HH:mm") ?: ""

                    // 根据选择的时间 计算出时间戳 用于修改值
                    mQiangTime = toMillis("$title:00","yyyy/MM/dd HH:mm:ss")
                    LogUtils.logDebug(this,"时间","$title==$mQiangTime")
                }
            })
        }


    }

    fun show(time: Long) {
        // show() comes first because it triggers onCreate, and the findViewById calls below need
        // the content view.
        show()
        // A time of 0 means none was given, so the current managed time is used.
        mQiangTime = if(time == 0L) TimeManager.getInstance().currentTime else time
        val text = formatTimestamp(mQiangTime, "MM-dd HH:mm") ?: ""
        findViewById<BLTextView>(R.id.nearQiangTime).text = text
        findViewById<TextView>(R.id.netDelay).text = "网络延迟10毫秒"

        // 计算网络延时
        Thread(Runnable {
            val disposableObserver = object : CommonObserver(CommonObserver.dtString) {
                override fun onSuccess(retString: String) {
                    val jsonObject = JSONObject(retString).optJSONObject("data")
                    val time = jsonObject?.optLong("t") ?: 0L
                    // Server field data.t minus local time; for example, t = 1,000,500 and a local
                    // time of 1,000,000 give diff = 500. A missing field gives 0, so the result is
                    // negative.
                    val diff = (time - TimeManager.getInstance().currentTime)
                    // Zero or negative gaps are ignored, so diffTime and the label keep their
                    // previous values.
                    if(diff > 0) {
                        // 正确
                        diffTime = diff
                        // The label update is posted to the main thread because views must be
                        // changed there.
                        context.runOnUiThread {
                            findViewById<TextView>(R.id.netDelay).text = "网络延迟"+diff+"毫秒"
                        }
                    }
                }

                override fun onError(status: String, msg: String) {
                    // 网络错误

                }
            }

            val apiRepository = ApiRepository()
            apiRepository.getServerTime(disposableObserver)
        }).start()

    }
}
