/*
 * Checks share codes and links against the test backend. Presenter-level tests wait on a callback
 * with GoodsKit.poll, then follow up on the result: they parse a Taobao code back to its item,
 * check a JD link's parameters, or request a short link and read its redirect. The screen-level
 * tests build activities with Robolectric and click through them. They cover saving a mini-program
 * picture, the saved-pictures dialog, handing pictures to a chooser, and link conversion. The last
 * test sends WXEntryActivity a request whose extra text is not JSON and checks the entry still
 * finishes.
 */
package com.torromex.share

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.torromex.AccountKit
import com.torromex.Backend
import com.torromex.GoodsKit
import com.torromex.R
import com.torromex.activity.MiniProgramShareActivity
import com.torromex.activity.TransformLinkActivity
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.manager.FileManager
import com.torromex.presenter.TbkSharePresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.TBKShareActivityContract
import com.torromex.ui.index.BrowserActivity
import com.torromex.ui.tbk.share.TBKShareActivity
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.widget.SaveImgDialog
import com.zalsara.wxapi.WXEntryActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder

/** Share codes and high-commission links: UrlTransformPresenter, the TBK share page's short link and its saved-pictures dialog, one-click conversion; the mini-program share screen; a message opened back from WeChat. */
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {

    @Before
    fun backend() {
        Backend.address
    }

    /**
     * Waits for getShareShortUrl's callback and returns its string. For a taobao item this is a
     * code between ￥ signs; for a jd item it is a link.
     */
    private fun shareCode(item: TbkForward): String {
        var code: String? = null
        UrlTransformPresenter().getShareShortUrl(item) { code = it }
        GoodsKit.poll { code != null }
        return code!!
    }

    /**
     * A GoodsKit item with a fixed title, the given click URL and pid "Pid_Share". The JD test
     * expects this pid to reappear in the link.
     */
    private fun item(id: Long, source: String, clickUrl: String) = GoodsKit.item(id, source, "分享商品").apply {
        this.clickUrl = clickUrl
        pid = "Pid_Share"
    }

    @Test
    fun aTaobaoShareCodeLeadsBackToTheItemWithTheAppsPid() {
        val code = shareCode(item(652314587201, "taobao", "https://uland.taobao.com/item/edetail?id=652314587201"))
        // The regex must match the whole string: a ￥, at least one character, and a closing ￥. The
        // code itself is the failure message.
        assertTrue(code, Regex("￥.+￥").matches(code))
        var parsed: ItemCouponBean? = null
        // The code goes back through requestShareInfo, and the result must name the same item. An
        // error callback throws with its status and message.
        TbkHttpClient.requestShareInfo(code, object : OnResultListener<ItemCouponBean> {
            override fun onResult(result: ItemCouponBean) {
                parsed = result
            }

            override fun onError(status: String, msg: String) = throw AssertionError("$status $msg")
        })
        GoodsKit.poll { parsed != null }
        // The item id comes back as a string, not as the Long used to build the item.
        assertEquals("652314587201", parsed!!.itemId)
        assertEquals("夏季纯棉短袖T恤男宽松圆领百搭上衣", parsed!!.goodsInfo!!.title)
    }

    @Test
    fun aJdItemIsSharedWithItsTwoInOneLink() {
        val link = shareCode(item(100012043978, "jd", "https://item.jd.com/100012043978.html"))
        // The link must start with the sku-based coupon address and carry the item's pid.
        assertTrue(link, link.startsWith("https://u.jd.com/coupon?sku=100012043978"))
        assertTrue(link, link.contains("pid=Pid_Share"))
    }

    @Test
    fun theSharePageOfACodeGetsAShortLinkThatLeadsToIt() {
        var short: String? = null
        // A page view that records the short link. A hideLoading call is treated as the short link
        // having failed, and every other callback is ignored.
        val page = object : TBKShareActivityContract.View {
            override fun onShortUrl(shortUrl: String) { short = shortUrl }
            override fun hideLoading() = throw AssertionError("no short link")
            override fun showLoading() {}
            override fun onSaveSuccess() {}
            override fun onImagesSaved(fileList: List<File>) {}
            override fun onPermissionDenied() {}
            override fun onSaveFail() {}
            override fun onShareSuccess() {}
            override fun onShareCancel() {}
            override fun onShareImages(shortUrl: String) {}
            override fun onSaveError(fileList: List<File>) {}
            override fun showMessage(message: String) {}
        }
        TbkSharePresenter(page).shareUrl("￥AbC123dEf45￥")
        GoodsKit.poll { short != null }
        // Redirects are turned off so the first response's Location header can be read. A missing
        // header yields an empty string, which then fails the comparison.
        val followed = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(short!!).build()).execute().use { it.header("Location") ?: "" }
        // Location is URL-encoded. Decoded, it is the share page address with the code as its tkl
        // parameter.
        assertEquals("http://m.share.example/sq/?tkl=￥AbC123dEf45￥", URLDecoder.decode(followed, "UTF-8"))
    }

    @Test
    fun theMiniProgramScreenSavesItsCodePicture() {
        AccountKit.signIn()
        // Reset to 0 so no earlier test's click time carries into this one.
        com.torromex.ext.lastClickTime = 0
        val app = RuntimeEnvironment.getApplication()
        // Write permission is granted up front, so saving does not need a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        MiniProgramShareActivity.open(main)
        // The screen is built from the intent that open(main) recorded on the main activity.
        val screen = Robolectric.buildActivity(MiniProgramShareActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Saving waits until the share picture has loaded into the image view.
        GoodsKit.poll { screen.findViewById<ImageView>(R.id.shareImg).drawable != null }
        screen.findViewById<View>(R.id.saveLocal).performClick()
        // Saved into the gallery through MediaStore.
        GoodsKit.poll { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastMsg)?.text?.startsWith("保存") == true }
        assertEquals("保存成功", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMsg).text)
    }

    /** A signed-in user's share page for an item with two pictures, all checked. */
    private fun openSharePageWithAllPicturesChecked(): TBKShareActivity {
        AccountKit.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Two picture URLs served by the test backend under /files/img.
        val pictures = arrayListOf(Backend.address + "/files/img/goods-taobao.png", Backend.address + "/files/img/goods-tmall.png")
        // The item goes under "tbk_share_key", and its detail carries the two picture URLs as
        // pictUrl.
        val intent = Intent(app, TBKShareActivity::class.java)
            .putExtra("tbk_share_key", item(652314587201, "taobao", "https://uland.taobao.com/item/edetail?id=652314587201"))
            .putExtra(TBKShareActivity.EXTRA_GOODS_DETAIL_KEY, GoodsDetailData(pictUrl = pictures))
        val page = Robolectric.buildActivity(TBKShareActivity::class.java, intent).setup().get()
        // checkAll selects every picture before any share button is used.
        page.findViewById<View>(R.id.checkAll).performClick()
        return page
    }

    @Test
    fun openingWeChatAfterSavingPicturesWithoutItLeavesThePageOpen() {
        val page = openSharePageWithAllPicturesChecked()
        // The moments share button shows a SaveImgDialog, which is read back as the latest dialog.
        page.findViewById<View>(R.id.mWxCircleShare).performClick()
        val saved = ShadowDialog.getLatestDialog() as SaveImgDialog
        // The open-WeChat button is clicked only once it becomes enabled.
        GoodsKit.poll { saved.findViewById<View>(R.id.openWX).isEnabled }
        // WeChat is not installed here, so the button opens nothing.
        saved.findViewById<View>(R.id.openWX).performClick()
        // No activity is started and the share page stays open.
        assertNull(shadowOf(page).nextStartedActivity)
        assertFalse(page.isFinishing)
    }

    @Test
    fun picturesSharedToOtherAppsAreHandedOverAsContentUris() {
        FileManager.MainDir = null // the app keeps the pictures folder of an earlier test's storage
        val page = openSharePageWithAllPicturesChecked()
        page.findViewById<View>(R.id.mShareMore).performClick()
        var chooser: Intent? = null
        // nextStartedActivity removes the intent it returns, so the poll keeps the first non-null
        // one in chooser.
        GoodsKit.poll { shadowOf(page).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the actual send intent under EXTRA_INTENT, and that intent lists the
        // pictures under EXTRA_STREAM.
        val uris = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(uris.isNotEmpty())
        // Every picture URI must use the content scheme. The whole list is the failure message.
        assertTrue(uris.toString(), uris.all { it.scheme == "content" })
    }

    @Test
    fun aConvertedLinkReadsAsASuccess() {
        AccountKit.signIn()
        val act = Robolectric.buildActivity(TransformLinkActivity::class.java).setup().get()
        // The input mixes words with a Taobao item URL, so the conversion must find the URL inside
        // the text.
        act.findViewById<EditText>(R.id.linkConent).setText("好物推荐 https://item.taobao.com/item.htm?id=652314587201")
        act.findViewById<View>(R.id.toTransform).performClick()
        // The field is read as a TextView, which EditText is. Its text containing "/s/" marks that
        // it has been replaced by the converted link.
        GoodsKit.poll { act.findViewById<TextView>(R.id.linkConent).text.contains("/s/") }
        assertEquals("转换成功", act.findViewById<TextView>(R.id.transformStatus).text.toString())
    }

    @Test
    fun aWeChatMessageWhoseExtraTextIsNotJsonStillClosesTheEntry() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        // The request's extra text is a plain title, not JSON. onReq must still finish the entry.
        entry.onReq(ShowMessageFromWX.Req().apply { message = WXMediaMessage().apply { messageExt = "分享商品" } })
        assertTrue(entry.isFinishing)
    }
}
