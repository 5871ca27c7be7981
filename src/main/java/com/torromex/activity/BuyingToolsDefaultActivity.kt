/*
 * Screen where the user enters a goods link and asks the presenter for that item's details. On
 * resume it reads the clipboard and fills the input. A query tap sends the text to
 * PanicProductPresenter as a JSON object with a "url" field and shows the mLoading overlay. The
 * presenter answers through showGoodsInfo or showFail, and both hide the overlay again. Launches
 * are throttled through the shared lastClickTime.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.torromex.logging.LogUtils
import com.torromex.logging.setUnderline
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.data.QiangGoodsInfo
import com.torromex.manager.ClipboardHelper
import com.torromex.ext.extractTklCode
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.unwrapTkl
import com.torromex.presenter.PanicProductPresenter
import com.torromex.presenter.contract.BuyingToolsDetafaultContract
import com.torromex.utils.NavBarUtils

import org.json.JSONObject

class BuyingToolsDefaultActivity : BaseActivity(), View.OnClickListener, BuyingToolsDetafaultContract.View {
    /**
     * Created in initViews with this activity as the contract view, so results come back through
     * showGoodsInfo and showFail.
     */
    private var presenter: PanicProductPresenter? = null
    private val tag = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buying_tools_default)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarBuying))
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Fill the input with a goods link found on the clipboard
        BaseActivity.getMainHandler()?.postDelayed({
            val clipboard = ClipboardHelper.getClipboardManager()
            val clip = clipboard?.primaryClip
            val str = clip?.getItemAt(0)?.text?.toString()
            if (str != null) {
                // extractTklCode only decides whether to fill the field. The text written into it
                // is the whole unwrapped string, not the extracted code.
                val excludeEgd = str.unwrapTkl()
                if (excludeEgd.isNotEmpty()) {
                    val rightTkl = excludeEgd.extractTklCode()
                    if (!rightTkl.isNullOrEmpty()) {
                        // Replaces whatever the user had typed, then moves the cursor to the end
                        // of the new text.
                        findViewById<BLEditText>(R.id.editUrl).setText("")
                        findViewById<BLEditText>(R.id.editUrl).setText(excludeEgd)
                        findViewById<BLEditText>(R.id.editUrl).setSelection(excludeEgd.length)
                    }
                }
            }
        }, 50)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.toDesc).setUnderline()
        findViewById<TextView>(R.id.toDesc).setOnClickListener(this)
        findViewById<BLTextView>(R.id.goodsQuery).setOnClickListener(this)
        presenter = PanicProductPresenter(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<BLTextView>(R.id.goodsQuery)) {
            val url = findViewById<BLEditText>(R.id.editUrl).text.toString()
            // Only a completely empty field is rejected; text made only of spaces is still sent.
            if (url.isEmpty()) {
                this.showToastWithLayout("请输入商品链接")
                return
            }
            // A visible overlay means a request is still pending, so repeated taps are ignored
            // until a presenter callback hides it.
            if (findViewById<RelativeLayout>(R.id.mLoading).visibility == View.VISIBLE) {
                return
            }
            findViewById<RelativeLayout>(R.id.mLoading).visibility = View.VISIBLE
            val json = JSONObject()
            json.put("url", url)
            presenter?.requestGoods(json)
        } else if (v == findViewById<TextView>(R.id.toDesc)) {
            // lastClickTime is shared with other launchers such as start(), so a tap within 800 ms
            // of any launch that updated it does nothing.
            if (System.currentTimeMillis() - lastClickTime < 800) {
                return
            } else {
                val intent = Intent(this, BuyingDetailDescActivity::class.java)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun showGoodsInfo(info: QiangGoodsInfo) {
        LogUtils.debug(this, tag, "parseSuc:" + info)
        // Views are touched only while the activity is still alive, because the answer can arrive
        // after it has finished.
        if (NavBarUtils.isActivityAlive(this)) {
            findViewById<RelativeLayout>(R.id.mLoading).visibility = View.GONE
            BuyingSettingActivity.start(this, info)
        }
    }

    override fun showFail(status: String, msg: String) {
        LogUtils.debug(this, tag, "parseFail:" + status + ",  " + msg)
        if (NavBarUtils.isActivityAlive(this)) {
            findViewById<RelativeLayout>(R.id.mLoading).visibility = View.GONE
            this.showToastWithLayout("无法获取商品信息")
        }
    }

    companion object {
        /**
         * Ignored if called within 800 ms of the last recorded launch. FLAG_ACTIVITY_NEW_TASK is
         * added for non-Activity contexts, which Android requires when starting an activity from
         * them.
         */
        fun start(context: Context) {
            if (System.currentTimeMillis() - lastClickTime < 800) {
                return
            } else {
                val intent = Intent(context, BuyingToolsDefaultActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }
}
