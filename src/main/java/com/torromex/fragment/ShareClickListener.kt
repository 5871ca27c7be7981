/*
 * Routes the search adapter's retry and share clicks back to the owning SearchGoodsResultFragment.
 * Retry repeats the request with the fragment's current keyword, page and sort. Sharing does
 * nothing without an activity and otherwise requires login. It then shares directly if
 * couponShareUrl is set, or first asks for a coupon URL via getConponUrlByZTK.
 */
package com.torromex.fragment

import com.torromex.adapter.SearchGoodsResultAdapter
import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.utils.LoginGuard

class ShareClickListener internal constructor(searchGoodsResultFragment: SearchGoodsResultFragment) : SearchGoodsResultAdapter.ShareClick {

    private val fragment: SearchGoodsResultFragment = searchGoodsResultFragment

    override fun onRetry() {
        this.fragment.requestGoods(this.fragment.mKeyWord, this.fragment.mPageNo, this.fragment.mSortType, false)
    }

    override fun onShare(data: TbkForward) {
        val _activity = fragment.activity
        if (_activity != null) {
            LoginGuard.requireLogin(_activity) {
                if (data.couponShareUrl.isNullOrEmpty()) {
                    fragment.getConponUrlByZTK(data, Enums.UlandUrlType.SHARE)
                } else {
                    fragment.shareProduct(data)
                }
            }
        }
    }

}
