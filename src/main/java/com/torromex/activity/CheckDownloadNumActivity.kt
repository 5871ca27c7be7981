/*
 * Lets the user pick how many videos download at once: 1, 2 or 3, stored as a string in
 * AppPrefs.instance.downloadNum. onCreate wires the three boxes to onClick. Each click saves its
 * value and then calls refreshCheckedStates. That method reads the preference back and shows only
 * the matching check icon, so the screen always shows what is stored rather than what was tapped.
 */
package com.torromex.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.manager.AppPrefs

class CheckDownloadNumActivity : BaseActivity(), View.OnClickListener {
    /**
     * Each branch writes the preference before redrawing, because the redraw reads the stored
     * value, not the tapped view. Taps on any other view change nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.one_box -> {
                AppPrefs.instance.downloadNum = "1"
                refreshCheckedStates()
            }
            R.id.two_box -> {
                AppPrefs.instance.downloadNum = "2"
                refreshCheckedStates()
            }
            R.id.three_box -> {
                AppPrefs.instance.downloadNum = "3"
                refreshCheckedStates()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_num)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        val oneBox = findViewById<View>(R.id.one_box) as LinearLayout
        val twoBox = findViewById<View>(R.id.two_box) as LinearLayout
        val threeBox = findViewById<View>(R.id.three_box) as LinearLayout
        oneBox.setOnClickListener(this)
        twoBox.setOnClickListener(this)
        threeBox.setOnClickListener(this)
        // Runs once before any click so the icons match a value saved in an earlier session.
        refreshCheckedStates()
        val tip = findViewById<View>(R.id.tip) as TextView
        tip.text = """
            温馨提示:
            请根据网络状况，选择同时缓存视频个数
            1.网速较好，推荐选择2-3个，享受多个视频同时高速缓存。
            2.网络不佳，推荐选择1个，集中网速帮助单个视频更快下载。
            """.trimIndent()
    }

    /**
     * Compares the stored string with each literal. For example, "2" gives (false, true, false).
     * Any value other than "1", "2" or "3" hides all three icons.
     */
    private fun refreshCheckedStates() {
        setCheckedIcons(AppPrefs.instance.downloadNum == "1", AppPrefs.instance.downloadNum == "2", AppPrefs.instance.downloadNum == "3")
    }

    /**
     * The toolbar's home arrow closes the screen; the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The icons are looked up again on every call. GONE hides each unchecked icon and also takes
     * it out of the layout.
     */
    private fun setCheckedIcons(oneChecked: Boolean, twoChecked: Boolean, threeChecked: Boolean) {
        val oneCheckedIcon = findViewById<View>(R.id.one_Checked) as ImageView
        oneCheckedIcon.visibility = if (oneChecked) View.VISIBLE else View.GONE
        val twoCheckedIcon = findViewById<View>(R.id.two_Checked) as ImageView
        twoCheckedIcon.visibility = if (twoChecked) View.VISIBLE else View.GONE
        val threeCheckedIcon = findViewById<View>(R.id.three_Checked) as ImageView
        threeCheckedIcon.visibility = if (threeChecked) View.VISIBLE else View.GONE
    }
}
