/*
 * Saves or removes a goods item in the local collection table through the database session, tells
 * the view the resulting collected state, and builds the web detail page address for an item.
 * handleForward first fills a missing itemId from articleId. It then either inserts a
 * CollectGoodsInfo row and sends an analytics event, or looks rows up by articleId and deletes the
 * first match.
 */
package com.torromex.ui.goodsdetail.presenter

import com.torromex.analytics.GaManager
import com.torromex.data.TbkForward
import com.torromex.data.enums.TbkProductType
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.CollectGoodsInfo
import com.torromex.db.dao.CollectGoodsInfoDao
import net.wtking.dao.util.DaoUtils

class WebGoodsDetailPresenter(mView: WebGoodsDetailContract.IView) : WebGoodsDetailContract.IPresenter {


    var view: WebGoodsDetailContract.IView = mView

    override fun handleForward(collect: Boolean, tbkForward: TbkForward) {
        // If there is no session or no DAO, the method returns without calling the view.
        DatabaseManager.getSession()?.apply {
            val collectGoodsInfoDao = collectGoodsInfoDao ?: return
            // An itemId of 0 is replaced by articleId converted to Long; if that conversion
            // throws, itemId stays 0.
            if (tbkForward.itemId == 0L) {
                try {
                    tbkForward.itemId = tbkForward.articleId.toLong()
                } catch (e: Exception) {
                }

            }
            if (collect) {
                try {
                    DaoUtils.insertEntity(collectGoodsInfoDao, CollectGoodsInfo(tbkForward, ""))
                    view?.onAvailabilityChanged(true)
                } catch (e: Exception) {
                    view?.onAvailabilityChanged(collect)
                }
                GaManager.sendEvent("文章详情页", "${tbkForward.source}_收藏商品", tbkForward.shortTitle)

            } else {
                val cList = DaoUtils.queryBuilder(collectGoodsInfoDao)
                        .where(CollectGoodsInfoDao.Properties.ArticleId.eq(tbkForward.articleId))
                        .list()
                try {
                    // When no row has this articleId, first() throws and the catch branch reports
                    // the item as not collected.
                    collectGoodsInfoDao.delete(cList.first())
                    view?.onAvailabilityChanged(false)
                } catch (e: Exception) {
                    view?.onAvailabilityChanged(collect)
                }

            }
        }

    }

    /**
     * 生成文章详情页的url
     */
    fun buildDetailUrl(tbkForward: TbkForward): String {
        val type = tbkForward.productType
        var path = ""
        // For SOFT_NEWS with articleId 42 the address ends in detail/jingxuan?articleId=42; any
        // type other than the three checked leaves path empty.
        if (type == TbkProductType.SOFT_NEWS.type) {
            path = "jingxuan"
        } else if (type == TbkProductType.XIANBAO.type) {
            path = "xianbao"
        } else if (type == TbkProductType.CUSTOM_ARTICLE.type) {
            path = "custom_article"
        }


        return "http://h5.shop.example/h5/#/pages/detail/$path?articleId=${tbkForward.articleId}"


    }


}
