package com.torromex.presenter.contract

import com.torromex.data.ActivityData
import okhttp3.RequestBody
import org.json.JSONException
import java.net.MalformedURLException

class H5ActivityContract {

    interface View {
        /**
         * callback defaults to empty on success but must be given on failure.
         */
        fun bandTbSuc(msg: String,callback: String = "")

        fun bandTbFail(msg: String,callback: String)
    }

    interface Presenter {
        /**
         * Java callers must handle both checked exceptions declared here.
         */
        @Throws(MalformedURLException::class, JSONException::class)
        fun getActivityData(url: String, back: (ActivityData) -> Unit)
        fun bindAccount(body: RequestBody, key: String, type: String, callback: String)
    }

}
