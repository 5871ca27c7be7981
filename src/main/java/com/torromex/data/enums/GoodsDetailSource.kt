package com.torromex.data.enums

import java.io.Serializable

/**
 * 页面跳转到商品详情说要的商品来源
 * @param pType Int 商品来源
 * @param pName String 来源名称
 */
enum class GoodsDetailSource(val pType: Int, val pName: String) : Serializable{
    /**
     * pType runs from 1 to 7 in declaration order, and pName is the label shown for it.
     */
    SOURCE_TKL(1, "口令弹框"),
    SOURCE_SHARE(2, "分享页"),
    SOURCE_SEARCH(3, "搜索页"),
    SOURCE_HOME_PAGE(4, "首页列表"),
    SOURCE_REBATE_CIRCLE(5, "省钱圈"),
    SOURCE_FREEBUY(6, "福利购"),
    SOURCE_DOU(7, "抖货热卖"),
    ;

}
