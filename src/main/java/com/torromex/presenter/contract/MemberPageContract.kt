/*
 * Declares a presenter that loads the member page and a view showing VipInfoData or a failure.
 */
package com.torromex.presenter.contract

import com.torromex.data.VipInfoData

class MemberPageContract {

    interface View {

        fun showVipInfo(data: VipInfoData)

        fun showFail(status: String, msg: String)
    }

    interface Presenter {

        fun loadMemberPage()

    }

}
