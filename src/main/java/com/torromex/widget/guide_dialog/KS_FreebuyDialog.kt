/*
 * Shows a full-screen guide dialog for one free-buy product taken from GuideFreebuyManager and
 * routes a buy click by login state, authorization and the product's platform. show() loads the
 * product, fills the image and price, dismisses at once when there is none, and subscribes to
 * login events. dismiss() disposes that subscription, so each show() pairs with one dismiss().
 */
package com.torromex.widget.guide_dialog

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.torromex.logging.debug
import com.torromex.logging.setStrikeThrough
import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.data.FreeBuyGoods
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.decryptText
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithOptions
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppSettings
import com.torromex.manager.GuideFreebuyManager
import com.torromex.manager.JdJumpManager
import com.torromex.manager.PddManager
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginEvent
import com.torromex.utils.DialogHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class KS_FreebuyDialog(val act: Activity) : GuideFreeBuyDialog(act) {


   /**
    * Login-event subscription made in show(); it is null until the first show().
    */
   private var userLoginDis: Disposable? = null

   companion object {

      val KS_FREEBUY = "KS_FREEBUY"
   }

   /**
    * Set only in show(), so a buy click before show() stops after the login and authorization
    * checks.
    */
   private var data: FreeBuyGoods? = null

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.dialog_ks_guide_freebuy)
      // Original-price label drawn with a strike-through; show() sets its text, for example "99元".
      findViewById<TextView>(R.id.yuanjia).setStrikeThrough()

      val window = window
      // Width and height are requested as MATCH_PARENT on the window attributes so the dialog
      // covers the screen.
      val layoutParams = window?.attributes
      layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
      layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT

      findViewById<TextView>(R.id.btnBuy).setOnClickListener {

         // An empty token means no login: the login screen opens with an int extra under "type"
         // and the dialog stays open.
         if (AppSettings.getLoginToken().isEmpty()) {
            LoginActivity2.launch(act, Bundle().apply {
               putInt("type", 3578)
            })
         } else {
            // A logged-in user without relation authorization gets the authorization dialog and no
            // jump happens.
            if (!AlibcManager.isRelationAuthorized()) {
               DialogHelper.showToAuthDialog(act)
               return@setOnClickListener
            }

            // A null or empty link makes the click do nothing; otherwise the link is decrypted
            // before use.
            data?.itemLink?.takeIf { it.isNotEmpty() }?.let { itemLink ->
               val itemUrl = decryptText(itemLink)

               // The source is matched against each platform's cName, and anything other than JD
               // or PDD goes to the Alibc item page.
               if (data?.source == Platform.PLATFORM_JD.cName) {
                  JdJumpManager.openJdUrl(act, itemUrl)
                  dismiss()
               } else if (data?.source == Platform.PLATFORM_PDD.cName) {
                  val pddForward = TbkForward(source = "")
                  // A non-numeric or missing itemId becomes 0.
                  pddForward.itemId = data?.itemId?.toLongOrNull() ?: 0
                  pddForward.pid = data?.pid ?: ""
                  // The dialog stays open until the promotion callback runs; missing scheme or
                  // mobile URLs are passed as "".
                  UrlTransformPresenter().getPddPromotion(pddForward, pddForward.pid) {
                     PddManager.openPddUrl(act, it.schemaUrl ?: "", it.mobileUrl ?: "")
                     dismiss()
                  }
               } else {
                  AlibcManager.openItemPage(
                     act,
                     itemUrl,
                     "",
                     data?.pid ?: ""
                  )
                  dismiss()
               }
            }
         }
      }
   }

   override fun show() {
      super.show()
      // Read again on every show, so the dialog reflects the manager's current product.
      data = GuideFreebuyManager.freeBuyGoods
      if (null != data) {
         val imgUrl = data?.imgUrl

         debug(this, "guidefreebuy", "goodsImg->$imgUrl")

         val goodsImg = findViewById<ImageView>(R.id.goodsImg)
         if (goodsImg != null) {
            goodsImg.loadImageWithOptions(imgUrl ?: "")
         }

         val yuanjiaTv = findViewById<TextView>(R.id.yuanjia)
         if (yuanjiaTv != null) {
            yuanjiaTv.text = "${data?.zkFinalPrice}元"
         }

      } else {
         dismiss()
      }

      //监听用户
      userLoginDis =
         RxBus.toFlowable(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {

            // Only login events with isLogin set count; the dialog closes if the user has already
            // made the zero-price purchase, and a missing user info counts as not purchased.
            if (it.isLogin) {
               val shopped = getUserInfo()?.isZeroShopped ?: false
               if (shopped) {
                  dismiss()
               }
            }
         }
   }

   override fun dismiss() {
      super.dismiss()
      // Disposes only a subscription that exists and is still live, so dismiss() without a prior
      // show() passes over it.
      if (userLoginDis != null && !userLoginDis?.isDisposed!!) {
         userLoginDis?.dispose()
      }
   }
}
