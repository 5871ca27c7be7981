/*
 * Declares fan-data presenter operations that mostly hand results to lambdas, with a View whose
 * only hook is a failure. Fans lists come back for direct and indirect fans, FansData for a key,
 * and a nullable FansData for a page.
 */
package com.torromex.presenter.contract

import com.torromex.data.Fans
import com.torromex.data.FansData
import org.json.JSONException
import java.net.MalformedURLException

class MyFansContract {
    interface View {

        /**
         * Takes only a message, unlike the status-and-message showFail in the other contracts.
         */
        fun showFail(msg: String)

    }

    interface Presenter {
        //获取直粉信息
        @Throws(MalformedURLException::class, JSONException::class)
        fun loadFansData( inviteCode: String)

        fun getFansData(key: String,callBack: (FansData) -> Unit)

        fun getDirectFans(key: String,callBack: (list: List<Fans>) -> Unit)

        fun getIndirectFans(firstPhone: String,callBack: (list: List<Fans>) -> Unit)

        /**
         * page and deeps are both Ints, so swapping them still compiles.
         */
        fun getFansPage(page: Int, deeps: Int, callBack: (FansData?) -> Unit)

    }

}
