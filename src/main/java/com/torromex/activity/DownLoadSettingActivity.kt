/*
 * Settings screen with two rows: the download-count row, which opens CheckDownloadNumActivity, and
 * a switch that allows downloads over mobile data. Turning the switch on opens a CommonDialog, and
 * the preference becomes true only when the user confirms. Turning it off saves false at once.
 * onResume redraws the count so a value chosen on the other screen shows on return. finish posts a
 * bus event when the switch is on and always sets RESULT_OK.
 */
package com.torromex.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.kyleduo.switchbutton.SwitchButton
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.ext.lastClickTime
import com.torromex.manager.AppPrefs
import com.torromex.rx.RxBus
import com.torromex.rx.event.BusEvent
import com.torromex.widget.dialog.CommonDialog

class DownLoadSettingActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.downLoadNumSetBox) {
            // Ignore repeated taps within 800 ms
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(this, CheckDownloadNumActivity::class.java)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_down_load_setting)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        findViewById<View>(R.id.downLoadNumSetBox).setOnClickListener(this)
        initViews()
    }

    /**
     * Both rows use the same child ids (key, value, switchBtn), so every lookup is scoped to its
     * own row view.
     */
    private fun initViews() {
        val ss = arrayOf("同时下载任务个数", "允许移动网络下载")
        var item = findViewById<View>(R.id.downLoadNumSetBox)
        item.findViewById<TextView>(R.id.key).text = ss[0]
        item = findViewById(R.id.allowMobileDownloadBox)
        item.findViewById<TextView>(R.id.key).text = ss[1]
        item.findViewById<TextView>(R.id.value).visibility = View.GONE
        // The switch takes its state from the preference before the listener is attached on the
        // next lines, so setting the first state does not open the dialog.
        item.findViewById<SwitchButton>(R.id.switchBtn).isChecked = AppPrefs.instance.isDownloadByMobile
        item.findViewById<SwitchButton>(R.id.switchBtn).visibility = View.VISIBLE
        item.findViewById<SwitchButton>(R.id.switchBtn).setOnCheckedChangeListener { switchButton, isChecked ->
            if (isChecked) {
                val dialog = CommonDialog(this, true, "移动网络下载可能导致超额流量，确认开启？", View.VISIBLE)
                dialog.setBtnClickCallback(object : CommonDialog.BtnClickCallback {
                    override fun onConfirmBtnClick(dialog: Dialog) {
                        AppPrefs.instance.isDownloadByMobile = true
                        val item = findViewById<View>(R.id.allowMobileDownloadBox)
                        item.findViewById<SwitchButton>(R.id.switchBtn).isChecked = true
                        dialog.dismiss()
                    }

                    // Cancelling puts both the preference and the switch back to off, which undoes
                    // the tap that opened the dialog.
                    override fun onCancelBtnClick(dialog: Dialog) {
                        AppPrefs.instance.isDownloadByMobile = false
                        val item = findViewById<View>(R.id.allowMobileDownloadBox)
                        item.findViewById<SwitchButton>(R.id.switchBtn).isChecked = false
                        dialog.dismiss()
                    }
                })
                dialog.show()
            } else {
                // Turning the switch off needs no confirmation.
                AppPrefs.instance.isDownloadByMobile = false
            }
        }
    }

    /**
     * Also runs when returning from CheckDownloadNumActivity, which is what shows the newly chosen
     * count here.
     */
    override fun onResume() {
        super.onResume()
        val item = findViewById<View>(R.id.downLoadNumSetBox)
        item.findViewById<TextView>(R.id.value).text = AppPrefs.instance.downloadNum
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both the home arrow and the default back handling end up here. The check reads the switch's
     * visible state, not the preference.
     */
    override fun finish() {
        val item = findViewById<View>(R.id.allowMobileDownloadBox)
        if (item.findViewById<SwitchButton>(R.id.switchBtn).isChecked) {
            // Posts event code 9528 with an empty payload.
            RxBus.post(BusEvent(9528, ""))
        }
        setResult(Activity.RESULT_OK)
        super.finish()
    }
}
