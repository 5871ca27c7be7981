/*
 * Declares a presenter that loads fan details by phone and a view showing a possibly null
 * FansDetail or a failure.
 */
package com.torromex.presenter.contract

import com.torromex.data.FansDetail

class FansDetailContract {

    interface View {

        fun showFansDetail(data: FansDetail?)

        fun showFail(status: String, msg: String)
    }

    interface Presenter {
        fun loadFansDetail(phone: String)

    }

}
