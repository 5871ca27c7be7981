package com.torromex.presenter.contract

import com.torromex.data.ActivityData
import okhttp3.RequestBody
import org.json.JSONException
import java.net.MalformedURLException

class H5ActivityContract {

    interface View {
        /**
         * token defaults to empty on success, but code must be given on failure.
         */
        fun bandTbSuc(msg: String,token: String = "")

        fun bandTbFail(msg: String,code: String)
    }

    interface Presenter {
        /**
         * Java callers must handle both checked exceptions declared here.
         */
        @Throws(MalformedURLException::class, JSONException::class)
        fun getActivityData(unionName: String, method: (ActivityData) -> Unit)
        fun bindAccount(body: RequestBody, sign: String, ts: String, token: String)
    }

}
