/*
 * Declares a presenter for turning goods into promotion links, with results delivered through
 * listeners and lambdas rather than return values. getHighCommission reports through
 * HighCommissionListener and getJd2in1Link through JD2in1Listener, each passing an
 * Enums.UlandUrlType. checkAuth answers with a Boolean, and getPddPromotion answers with a
 * PddPromotion or an onFail call.
 */
package com.torromex.presenter.contract

import android.app.Activity
import com.torromex.constant.Enums
import com.torromex.data.GoodsDetailData
import com.torromex.data.HighCommision
import com.torromex.data.PddPromotion
import com.torromex.data.TbkForward

class HighCommissionContract {

    interface HighCommissionListener {
        fun onUrlType(type: Enums.UlandUrlType)
        fun onCommissionSuccess(highCommission: HighCommision,type:Enums.UlandUrlType)
    }

    interface JD2in1Listener {
        fun onJdUrlType(type: Enums.UlandUrlType)
        fun onJdUrl(url: String,type:Enums.UlandUrlType)
    }

    interface Presenter {

        fun checkAuth(forward: TbkForward?,context: Activity, checkPass: (pass: Boolean) -> Unit)

        /**
         * onFail defaults to a no-op, and onPromotion comes last so it can be passed as a trailing
         * lambda.
         */
        fun getPddPromotion(forward: TbkForward?,pid: String,onFail: () -> Unit = {},onPromotion:(PddPromotion) -> Unit)

        fun getHighCommission(itemId: String,pid: String,itemUrl: String,type:Enums.UlandUrlType, listener: HighCommissionListener)

        fun getJd2in1Link(pid: String,materialId: String,couponUrl: String,type:Enums.UlandUrlType, jdUrlListener: JD2in1Listener)

        fun openGoodsLink(forward: TbkForward?,detailData: GoodsDetailData?,context: Activity)

    }
}
