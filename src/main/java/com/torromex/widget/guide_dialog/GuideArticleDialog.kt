/*
 * Guide dialog that shows an article image taken from GuideFreebuyManager.freeBuyGoods. Tapping
 * the image opens login when no token is stored, or otherwise opens the article page built from
 * that data. Every open or close tap is reported to GaManager. Whether the dialog appears depends
 * on the once-per-day check in GuideFreeBuyDialog.
 */
package com.torromex.widget.guide_dialog

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import com.torromex.logging.logD
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.analytics.GaManager
import com.torromex.data.FreeBuyGoods
import com.torromex.data.TbkForward
import com.torromex.ext.dpToPx
import com.torromex.ext.loadImageWithOptions
import com.torromex.manager.AppPrefs
import com.torromex.manager.GuideFreebuyManager
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity

class GuideArticleDialog(val act: Activity) : GuideFreeBuyDialog(act) {
    /**
     * Refreshed on every show(); the click handlers read it at click time.
     */
    private var data: FreeBuyGoods? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_guide_article)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<ImageView>(R.id.articleImg).setOnClickListener {
            GaManager.sendEvent("好文弹框", "好文弹框_打开", data?.title)
            val token = AppPrefs.getLoginToken()
            // An empty token means no login, so login is launched and the dialog stays open, while
            // the logged-in path dismisses it.
            if (token.isEmpty()) {
                if (act != null) {
                    val bundle = Bundle()
                    bundle.putInt("type", 3578)
                    LoginActivity2.launch(act, bundle)
                }
            } else {
                // Only these four article fields are copied; if data is null, openArticle receives
                // a TbkForward with none of them set.
                val item = TbkForward()
                data?.let {
                    item.articleId = it.itemId
                    item.productType = it.productType
                    item.articleUrl = it.itemLink
                    item.source = it.source
                }
                WebGoodsDetailActivity.openArticle(act, item)
                dismiss()
            }
        }

        val imgRoot = findViewById<ImageView>(R.id.articleImg)
        imgRoot.setRoundedOutline(context.dpToPx(10f))

        findViewById<ImageView>(R.id.closeDialog).setOnClickListener {
            GaManager.sendEvent("好文弹框", "好文弹框_关闭", data?.title)
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // Data is read after super.show(), whose daily check may leave the dialog unshown; a null
        // value dismisses the dialog at once.
        data = GuideFreebuyManager.freeBuyGoods
        if (data != null) {
            val imgUrl = data!!.imgUrl
            logD(this,"guidearticle","goodsImg->"+imgUrl)
            val img = findViewById<ImageView>(R.id.articleImg)
            img?.let {
                it.loadImageWithOptions(imgUrl)
            }
        } else {
            dismiss()
        }
    }
}
