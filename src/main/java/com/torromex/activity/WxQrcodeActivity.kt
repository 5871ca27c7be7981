/*
 * Shows a QR image fetched through the presenter and offers to save it and open WeChat. showQrcode
 * stores the content, falling back to a stored label value when the data is empty, and loads it
 * into the image view. Both buttons download that content until one download succeeds and sets
 * saved; after that, save only shows a toast and scan opens WeChat directly. Download callbacks
 * switch to the UI thread before showing toasts or launching.
 */
package com.torromex.activity

import android.os.Bundle
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.ext.downloadImage
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.savePicListener
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.presenter.WxQrcodePresenter
import com.torromex.presenter.contract.WxQrcodeContract
import kotlinx.android.synthetic.main.activity_wx_qrcode.*
import java.io.File

class WxQrcodeActivity : BaseActivity(), WxQrcodeContract.View {
  companion object {
    const val EXTRA_WX_TYPE = "wxtype"
    const val TYPE_QRCODE = 1
  }

  private var presenter: WxQrcodePresenter? = null
  private var qrContent: String = ""
  /**
   * Shared by both buttons: set to true by either one's successful download, and it skips any
   * further downloads.
   */
  private var saved = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_wx_qrcode)

    presenter = WxQrcodePresenter(this)
    presenter?.getWxQrcode(TYPE_QRCODE)

    saveQrCode.setOnClickListener {
      // If requestStoragePermission returns false, the click is ignored and nothing is downloaded.
      if (!requestStoragePermission()) return@setOnClickListener
      if (saved) {
        showToastWithLayout("")
        return@setOnClickListener
      }
      // Downloads whatever showQrcode last stored in qrContent.
      qrContent.downloadImage(object : savePicListener {
        override fun onFailed(type: Int, msg: String) {
          runOnUiThread {
            this@WxQrcodeActivity.showToastWithLayout("")
          }
        }

        override fun onSuc(type: Int, file: File) {
          saved = true
          runOnUiThread {
            this@WxQrcodeActivity.showToastWithLayout("")
          }
        }
      })
    }

    openWxScan.setOnClickListener {
      if (!requestStoragePermission()) return@setOnClickListener
      if (saved) {
        openWeChat()
        return@setOnClickListener
      }
      qrContent.downloadImage(object : savePicListener {
        override fun onFailed(type: Int, msg: String) {
          runOnUiThread {
            this@WxQrcodeActivity.showToastWithLayout("")
          }
        }

        override fun onSuc(type: Int, file: File) {
          // saved is set before WeChat is opened, so a later scan tap opens WeChat directly.
          saved = true
          runOnUiThread {
            openWeChat()
          }
        }
      })
    }

    closeAct.setOnClickListener {
      finish()
    }
  }

  private fun openWeChat() {
    // Shows a toast and returns without launching when the installation check fails.
    if (!UmengManager.isWeChatInstalled(this)) {
      showToastWithLayout("")
      return
    }
    val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
    // The boolean extra is attached only when the package manager returns a launch intent.
    intent?.putExtra("LauncherUI.From.Scaner.Shortcut", true)
    startActivity(intent)
  }

  override fun showQrcode(data: String) {
    if (data.isEmpty()) {
      // An empty server value falls back to the label stored under "key_wx_helper_qr".
      qrContent = AppPrefs.instance.getLabelValue("key_wx_helper_qr")
    } else {
      qrContent = data
    }
    // The content is converted by toHttpUrl before it is loaded into the image view.
    qrCode.loadImageWithOptions(qrContent.toHttpUrl())
  }

  override fun showQrcodeError(status: String, msg: String) {
    showToastWithLayout("")
  }
}
