/*
 * Declares the view and presenter interfaces for a usability flag and forward handling.
 */
package com.torromex.ui.goodsdetail.presenter

import com.torromex.data.TbkForward

/**
 * 商品详情契约接口
 */
class WebGoodsDetailContract {
    interface IView {
        fun onAvailabilityChanged(couldUse: Boolean)
    }

    interface IPresenter {
        fun handleForward(couldUse: Boolean, forward: TbkForward)
    }

}
