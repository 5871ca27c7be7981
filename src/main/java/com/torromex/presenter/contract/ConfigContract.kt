/*
 * Declares a presenter for config-related requests that hands most results back through callbacks
 * rather than return values. ConfigParameCkb delivers String values, loadServices passes a Service
 * list to a lambda, and getActivityHall takes an optional ActCallback.
 */
package com.torromex.presenter.contract

import com.torromex.data.Service
import okhttp3.RequestBody
import org.json.JSONException

class ConfigContract {

    /**
     * Declares no methods, so an ActCallback passed to getActivityHall gives the presenter nothing
     * to call through this interface.
     */
    interface ActCallback {
    }
    interface ConfigParameCkb {
        fun onConfigParam(value: String)
    }



    interface Presenter {

        fun uploadPushToken(pushToken:String)

        @Throws(JSONException::class)
        fun getConfigParams(key:String = "",ckb: ConfigParameCkb? = null)

        @Throws(JSONException::class)
        fun reportAdId()

        fun requestActivityHall(ts: String,sign: String,requestBody: RequestBody)

        fun getActivityHall(ts: String,sign: String,body: RequestBody,act100Callback: ActCallback? = null)

        fun refreshUserInfo()

        fun loadServices(callback:(List<Service>)->Unit)

        /**
         * Values come back through cbk's onConfigParam, not as a return value.
         */
        fun getUserInfoByKeys(keys: Array<out String>, cbk: ConfigParameCkb)
    }

}
