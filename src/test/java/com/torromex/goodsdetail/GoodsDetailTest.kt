package com.torromex.goodsdetail

import com.torromex.GoodsKit
import com.torromex.Backend
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.ui.goodsdetail.presenter.GoodsDetailPresenter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Goods detail: GoodsDetailPresenter loading items of the stand-in's catalogue, as GoodsDetailActivity asks. */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest {

    @Before
    fun backend() {
        Backend.address
    }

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
        assertEquals("商品下架", load("999999999").error)
    }

    @Test
    fun loadsAPinduoduoItemByItsGoodsSign() {
        var loaded: TbkForward? = null
        var answered = false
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
}
