/*
 * Tests goods detail loading in two ways: GoodsDetailPresenter is called with null and with
 * callbacks that record the result, and GoodsDetailActivity is opened through launchDetail and the
 * harness. Asynchronous answers are awaited with GoodsKit.poll. The last test uses reflection to
 * remove the signed-in token from the backend server, so the next authorised call is refused.
 */
package com.torromex.goodsdetail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.AccountKit
import com.torromex.AppHarness
import com.torromex.GoodsKit
import com.torromex.Backend
import com.torromex.R
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.manager.AppPrefs
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.ui.goodsdetail.GoodsPictureAdAdapter
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.ui.goodsdetail.presenter.GoodsDetailPresenter
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Goods detail: GoodsDetailPresenter loading items of the stand-in's catalogue, as GoodsDetailActivity asks, and the page itself. */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest : AppHarness() {

    @Before
    fun backend() {
        Backend.address
    }

    /**
     * Keeps either the loaded detail or the second onError argument; load polls until one of them
     * is set.
     */
    private class Answer : GoodsDetailContract.GoodsCbk {
        var detail: GoodsDetailData? = null
        var error: String? = null
        override fun onSuccess(data: GoodsDetailData) {
            detail = data
        }

        override fun onError(err: String, detail: String) {
            error = detail
        }
    }

    private fun load(itemId: String): Answer {
        val answer = Answer()
        // The presenter is built with null, so the result is read only from the callback; only the
        // item id varies between calls.
        GoodsDetailPresenter(null).getGoodsInfo(1, itemId, "", answer, "Pid_Detail")
        GoodsKit.poll { answer.detail != null || answer.error != null }
        return answer
    }

    @Test
    fun loadsATmallItem() {
        val detail = load("652314587205").detail!!
        assertEquals("无线蓝牙耳机 半入耳式降噪 超长续航", detail.title)
        assertEquals("tmall", detail.productSource)
        assertEquals("149.00", detail.payPrice)
        assertEquals("声悦数码旗舰店", detail.nick)
    }

    @Test
    fun anItemNotInTheCatalogueIsReportedAsDelisted() {
        // For an unknown id, the detail argument of onError carries the expected message.
        assertEquals("商品下架", load("999999999").error)
    }

    @Test
    fun loadsAPinduoduoItemByItsGoodsSign() {
        var loaded: TbkForward? = null
        var answered = false
        // The callback may receive null; answered is set separately so the poll ends even then,
        // and the !! below fails the test on a null result.
        GoodsDetailPresenter(null).fetchPddDetail("Pid_Detail", "2541876322", "", 0, "c9H2aXYZb2_JQ", object : GoodsDetailPresenter.PddDetailCbk {
            override fun onDetailLoaded(forward: TbkForward?) {
                loaded = forward
                answered = true
            }
        })
        GoodsKit.poll { answered }
        assertEquals(2541876322L, loaded!!.itemId)
        assertEquals("赣南脐橙5斤装 新鲜水果现摘现发", loaded!!.shortTitle)
    }

    @Test
    fun aTaobaoShopShowsItsGradeAndSignInRebuildsThePageOnce() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GoodsDetailActivity.launchDetail(caller, GoodsKit.item(652314587201, "taobao", "夏季纯棉短袖T恤男宽松圆领百搭上衣"))
        val detail = start(nextStarted(caller)!!, GoodsDetailActivity::class.java).get()
        val pictures = detail.findViewById<RecyclerView>(R.id.goodsDetailPhotos).adapter as GoodsPictureAdAdapter
        // The header views are added when the detail answers, so the test waits for the first
        // child.
        GoodsKit.poll { (pictures.headerLayout?.childCount ?: 0) > 0 }
        val header = pictures.headerLayout
        assertEquals("CreditLevel 5: five grade icons", 5, header.findViewById<ViewGroup>(R.id.storeGrade).childCount)

        // Kept to prove the header is rebuilt: after the refresh event, the first child must be a
        // different view object.
        val firstBox = header.getChildAt(0)
        RxBus.post(DetailRefreshEvent()) // what LoginActivity2 posts on sign-in
        GoodsKit.poll { header.childCount > 0 && header.getChildAt(0) !== firstBox }
        // After the rebuild, exactly one bottom bar child must be present, not two.
        assertEquals("one bottom bar", 1, detail.findViewById<ViewGroup>(R.id.share_and_buy).childCount)
    }

    /** PDD goods: "copy text" whose promotion link fails (the stand-in has dropped the session) hides the loading again and says the copy failed. */
    @Test
    fun aPinduoduoCopyTextWhoseLinkFailsHidesTheLoadingAgain() {
        val token = AccountKit.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GoodsDetailActivity.launchDetail(caller, GoodsKit.item(2541876322, "pdd", "赣南脐橙5斤装 新鲜水果现摘现发"))
        val detail = start(nextStarted(caller)!!, GoodsDetailActivity::class.java).get()
        val pictures = detail.findViewById<RecyclerView>(R.id.goodsDetailPhotos).adapter as GoodsPictureAdAdapter
        GoodsKit.poll { (pictures.headerLayout?.childCount ?: 0) > 0 }
        settle()

        val server = Backend.server!!
        // Reads the server's private store field and then its tokens map by reflection, and
        // removes the signed-in token so the next authorised request is refused.
        val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)
        (store.javaClass.getDeclaredField("tokens").apply { isAccessible = true }.get(store) as MutableMap<*, *>).remove(token)
        pictures.headerLayout.findViewById<View>(R.id.copyOffical).performClick()
        val loading = detail.findViewById<View>(R.id.goodsDetailLoading)
        // The loading view shows right after the click, before the link request answers.
        assertEquals(View.VISIBLE, loading.visibility)
        // Clearing AppPrefs.loginToken marks that the refused answer was handled.
        GoodsKit.poll { AppPrefs.loginToken.isEmpty() } // the 401 arrived: the app signs out
        GoodsKit.settle()
        // After the failed link, the loading view must be gone and the toast must show the failure
        // text.
        assertEquals("the loading view is hidden again", View.GONE, loading.visibility)
        assertEquals("文案复制失败", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastMsg)?.text?.toString())
    }
}
