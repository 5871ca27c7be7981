/*
 * Declares how a product list screen and its presenter talk. The presenter takes requests for the
 * product list, search, categories, materials and home sections. Results come back in one of three
 * ways: through the View, through a listener object passed with each call, or through a lambda
 * callback. On the list and materials paths a failure arrives as a message followed by a code.
 */
package com.torromex.presenter.contract

import com.torromex.data.HomeAct
import com.torromex.data.HomeFlashSaleData
import com.torromex.data.HomeNewExclusiveData
import com.torromex.data.MasterMaterials
import com.torromex.data.TbkForward
import com.torromex.data.ZTKForwardGroup
import com.torromex.db.bean.BannerDataBean
import com.torromex.db.bean.TBkTabBean

class ProductContract {
    //外视图的操作
    interface ClildOperate{
        fun toTop()
    }
    /**
     * getListCache takes the same list type as getListSuccess, so a view can render cached and
     * fresh lists through one path.
     */
    interface View {
        fun getListSuccess(datas: List<TbkForward>)
        fun getListFail(msg: String, code: String)
        fun getListCache(datas: List<TbkForward>)
    }

    /**
     * onCategoriesLoading takes a Boolean, so one method can mark both the start and the end of
     * loading.
     */
    interface HomeCategoriesListener {
        fun onCategoriesSuccess(categories: List<TBkTabBean>)
        fun onCategoriesLoading(isLoading: Boolean)
    }

    interface MasterMaterialsListener {
        fun getTbkMasterMaterialsSuccess(datas: MutableList<MasterMaterials>)
        fun getTbkMasterMaterialsFail(msg: String, code: String)
    }

    interface Presenter {
        /**
         * Unlike the list methods, these two report to a listener passed with each call instead of
         * to the View.
         */
        fun getHomeCategories(listener: HomeCategoriesListener)
        fun getTbkMasterMaterials(listener: MasterMaterialsListener)
        /**
         * loadCache and refresh default to false, so a call may pass only pid, type and page.
         */
        fun getProductList(
            pid: String,
            type: Int,
            page: Int,
            loadCache: Boolean = false,
            refresh: Boolean = false
        )

        fun getProductSearch(
            keywords: String,/*搜索关键词*/
            ecpm: String,
            page: Int/*翻页游标*/
        )
        /**
         * Every callback may receive null.
         */
        fun getBannerData(callback: (List<BannerDataBean>?) -> Unit)
        fun getZtkForwardGroup(callback: (ZTKForwardGroup?) -> Unit)
        fun getFlashSaleData(callback: (HomeFlashSaleData?) -> Unit)
        fun getNewExclusiveData(callback: (HomeNewExclusiveData?) -> Unit)
        fun getHomeAct(callback: (HomeAct?) -> Unit)
    }


}
