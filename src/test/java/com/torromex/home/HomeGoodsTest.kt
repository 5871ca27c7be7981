package com.torromex.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.AppHarness
import com.torromex.GoodsKit
import com.torromex.R
import com.torromex.Backend
import com.torromex.data.TbkForward
import com.torromex.db.bean.TBkTabBean
import com.torromex.manager.AppPrefs
import com.torromex.presenter.ProductPresenter
import com.torromex.presenter.contract.ProductContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.index.BrowserActivity
import com.torromex.ui.tbk.subject.TbSubjectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Collections

/** The home page's goods lists by category (ProductPresenter, as TabGoodsFragment asks) and its category tabs. */
@RunWith(RobolectricTestRunner::class)
class HomeGoodsTest : AppHarness() {

    @Before
    fun backend() {
        Backend.address
    }

    private class Shelf : ProductContract.View {
        var goods: List<TbkForward>? = null
        var failCode: String? = null
        override fun getListSuccess(datas: List<TbkForward>) { goods = datas }
        override fun getListFail(msg: String, code: String) { failCode = code }
        override fun getListCache(datas: List<TbkForward>) {}
    }

    private fun page(category: Int, pageNo: Int): Shelf {
        val shelf = Shelf()
        ProductPresenter(shelf).getProductList("", category, pageNo, false, true)
        GoodsKit.poll { shelf.goods != null || shelf.failCode != null }
        return shelf
    }

    @Test
    fun aCategoryListsItsGoodsAndKeepsThemForTheNextStart() {
        val digital = page(3759, 1).goods!!
        assertEquals(setOf(652314587205L, 100012043978L, 100012043981L, 2541876323L), digital.map { it.itemId }.toSet())
        GoodsKit.poll { AppPrefs.getCacheString(ProductPresenter.goodsDataCacheKey).contains("100012043981") }
        assertEquals("-10000", page(3759, 2).failCode)
    }

    @Test
    fun categoriesAreKeptWithTheirETagAndNotFetchedAgainWhenUnchanged() {
        val shown = Collections.synchronizedList(mutableListOf<List<String>>())
        val tabs = object : ProductContract.HomeCategoriesListener {
            override fun onCategoriesSuccess(categories: List<TBkTabBean>) { shown.add(categories.map { it.name }) }
            override fun onCategoriesLoading(isLoading: Boolean) { shown.add(listOf("failed")) }
        }
        ProductPresenter().getHomeCategories(tabs)
        GoodsKit.poll { shown.size == 1 }
        assertEquals(listOf("精选", "服饰", "美妆", "数码", "食品", "家居"), shown[0])
        assertTrue(AppPrefs.instance.getValue(ProductPresenter.categoriesKey).isNotEmpty())
        GoodsKit.poll { AppPrefs.getCacheString(ProductPresenter.categoriesCacheKey).isNotEmpty() }
        ProductPresenter().getHomeCategories(tabs)
        assertEquals(2, shown.size) // the kept list, at once
        GoodsKit.settle()
        assertEquals("the backend answered the stored ETag with 304", 2, shown.size)
    }

    @Test
    fun aTopicPageRowShowsItsTitleAndOpensTheGoodsDetail() {
        val main = start(Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java), BrowserActivity::class.java).get()
        main.findViewById<ViewGroup>(R.id.mMaterialsBox).getChildAt(0).performClick() // 淘宝天猫
        val topic = start(nextStarted(main)!!, TbSubjectActivity::class.java).get()
        val row = topic.findViewById<RecyclerView>(R.id.mRvContent).getChildAt(0)
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        row.layout(0, 0, 720, row.measuredHeight)
        assertTrue(row.findViewById<TextView>(R.id.goods_title).width > 0)
        row.performClick()
        assertEquals(GoodsDetailActivity::class.java.name, nextStarted(topic)?.component?.className)
    }
}
