/*
 * Shows the general free-buy guide with a close button and a free-buy button. Closing increments
 * the GUIDEFREEBUY counter; the free-buy button opens login for a user without a token, otherwise
 * confirms through the callback.
 */
package com.torromex.widget.guide_dialog

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.analytics.GaManager
import com.torromex.manager.AppSettings

class NormalFreebuyDialog(var act: Activity) : GuideFreeBuyDialog(act) {

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.dialog_guide_freebuy)


      findViewById<ImageView>(R.id.closeButton121).setOnClickListener {

         // The counter starts from 0 when unset, so the first close stores 1.
         AppSettings.setLabelInt(GUIDEFREEBUY, AppSettings.getLabelInt(GUIDEFREEBUY, 0) + 1)
         dismiss()

         GaManager.sendEvent(
            "",
            ""
         )
      }

      findViewById<TextView>(R.id.toFreeBuy).setOnClickListener {
         GaManager.sendEvent(
            "",
            ""
         )
         if (AppSettings.getLoginToken().isEmpty()) {
            context.apply {
               //弹出登录界面
               LoginActivity2.launch(this)
            }
         } else {
            // The dialog is dismissed before the callback runs, and no callback means nothing
            // further happens.
            dismiss()
            callback?.onConfirmBtnClick()
         }
      }
   }
}
