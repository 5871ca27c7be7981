package com.torromex.presenter.contract

import com.torromex.data.HomeAct
import com.torromex.data.HomeFlashSaleData
import com.torromex.data.HomeNewExclusiveData
import com.torromex.data.MasterMaterials
import com.torromex.data.TbkForward
import com.torromex.data.ZTKForwardGroup
import com.torromex.db.bean.BannerDataBean
import com.torromex.db.bean.TBkTabBean

/**
 * Holds only the interfaces the product screens and their presenter implement.
 */
class ProductContract {
    //外视图的操作
    interface ClildOperate{
        fun toTop()
    }
    interface View {
        fun getListSuccess(datas: List<TbkForward>)
        /**
         * Takes the message first and the code second, the reverse of several other contracts
         * here.
         */
        fun getListFail(msg: String, code: String)
        fun getListCache(datas: List<TbkForward>)
    }

    interface HomeCategoriesListener {
        fun onCategoriesSuccess(categories: List<TBkTabBean>)
        fun onCategoriesLoading(isLoading: Boolean)
    }

    interface MasterMaterialsListener {
        fun getTbkMasterMaterialsSuccess(datas: MutableList<MasterMaterials>)
        fun getTbkMasterMaterialsFail(msg: String, code: String)
    }

    interface Presenter {
        fun getHomeCategories(listener: HomeCategoriesListener)
        fun getTbkMasterMaterials(listener: MasterMaterialsListener)
        /**
         * z and a default to false, so a call may pass only cate, x and y.
         */
        fun getProductList(
            cate: String,/*分类*/
            x: Int,/*0：最新数据 1：追加一页数据*/
            y: Int,/*-1：直接读取缓存中的数据 1：读取缓存数据同时，请求一次新的数据*/
            z: Boolean = false,/*是否请求热门*/
            a: Boolean = false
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
