/*
 * Submits and reads order help records against a signed HTTP API and reports results to an
 * optional view or to caller callbacks. submitHelpTask picks the nickname and photo to send from
 * the user record, from a preference cache keyed by user ID, or from a fresh WeChat authorization
 * through UmengManager, and passes them to submitShareRecord, which posts through ApiRepository.
 * fetchHelpLog and completeHelpTask build their requests inside doAsync, call IApi directly
 * through RetrofitHolder, parse the reply into OrderHelp with Gson and hand it to the callback
 * inside uiThread. Every request carries a seconds timestamp, a random GUID and the login token in
 * its JSON body, and the same timestamp and GUID feed buildSignedUrl.
 */
package com.torromex.presenter

import android.annotation.SuppressLint
import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.LogUtils
import com.torromex.api.IApi
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.OrderHelp
import com.torromex.db.bean.UserInfo
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getAppVersionName
import com.torromex.ext.subscribeIoObserveOnMain
import com.torromex.manager.AppPrefs
import com.torromex.manager.ChannelHelper
import com.torromex.manager.UmengManager
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.net.RetrofitHolder
import com.torromex.presenter.contract.HelpTaskContract
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.util.UUID

class HelpTaskPresenter(private val view: HelpTaskContract.View? = null) : HelpTaskContract.Presenter {

    /**
     * Package name, app version name and channel are read once at construction and passed with
     * each direct IApi call in fetchHelpLog and completeHelpTask.
     */
    private val packageName = SharkApp.instance.packageName
    /**
     * Holds the result of getAppVersionName and is passed as the deviceId argument of the IApi
     * calls.
     */
    private val deviceId = SharkApp.instance.getAppVersionName()
    private val channel = ChannelHelper.getChannel(SharkApp.instance)


    /**
     * Sends a share record for help task id, choosing the nickname and photo from the user record,
     * the cache or a WeChat authorization.
     */
    override fun submitHelpTask(act: Activity, mUser: UserInfo, id: Long) {
        val photo = mUser.photo
        val nickName = mUser.nickName
        // If either field is non-empty, both are sent as stored, even when one of them is empty.
        if (photo.isEmpty() && nickName.isEmpty()) {
            val userId = mUser.userID
            // 缓存取出
            val authInfo =
                AppPrefs.instance.getLabelOrDefault(
                    "key_user_nick_avatar$userId",
                    ""
                )
            // With no cached profile, WeChat authorization runs first; auth errors and cancels are
            // only logged, so nothing is submitted and the view is not told.
            if (authInfo.isEmpty()) {
                // 统一先走一次微信授权，以授权获得用户头像和昵称
                UmengManager.authorize(act, SHARE_MEDIA.WEIXIN, object :
                    UmengManager.IUMengAuthCallback {

                    @SuppressLint("CheckResult")
                    override fun onAuthComplete(info: Map<String, String>) {
                        // A missing name becomes an empty string, so the block below still caches
                        // and submits; a missing icon likewise becomes empty.
                        val userName = if (info.containsKey("name")) info["name"] else ""
                        val icon = info["iconurl"] ?: ""
                        LogUtils.d(this, "HelpTaskActivity", "wx info $userName=====$icon")

                        userName?.let {
                            // Cached as name|icon, for example Ann and pic.png become Ann|pic.png,
                            // which the else branch later splits back.
                            val userInfo = "$userName|$icon"
                            // 缓存授权信息
                            AppPrefs.instance.setLabelString(
                                "key_user_nick_avatar$userId",
                                userInfo
                            )
                            submitShareRecord(it, icon, id)
                        }

                    }

                    override fun onAuthError(code: Int, message: String) {
                        LogUtils.d(this, "HelpTaskActivity", "wx get baseInfo fail")
                    }

                    override fun onAuthCancel() {
                        LogUtils.d(
                            this,
                            "HelpTaskActivity",
                            "wx get baseInfo fail when authCancel"
                        )
                    }

                }, false)
            } else {
                // Splits on every bar: Ann|pic.png gives two parts and is submitted, Ann| gives
                // Ann and an empty photo, but a nickname or icon containing a bar gives more than
                // two parts and nothing is sent.
                val authIfos = authInfo.split("|")
                if (authIfos.size == 2) {
                    submitShareRecord(authIfos[0], authIfos[1], id)
                }
            }
        } else {
            submitShareRecord(nickName, photo, id)
        }
    }

    /**
     * Posts the share record; on success the view shows the reply's Content field, on failure
     * showFail receives the status and message.
     */
    private fun submitShareRecord(nickName: String, photo: String, id: Long) {
        val timestamp = TimeManager.getInstance().timestampSecond.toString()
        val guid = UUID.randomUUID().toString()

        val requestParameter = JSONObject()
        requestParameter.put("Timestamp", timestamp)
        requestParameter.put("Guid", guid)
        requestParameter.put("UserToken", AppPrefs.instance.getLoginToken())
        requestParameter.put("Nick", nickName)
        requestParameter.put("Photo", photo)
        requestParameter.put("Id", id)
        // Every field must be put before this point, because the body and the signature input are
        // both taken from requestParameter's string form.
        val body =
            RequestBody.create(MediaType.parse("application/json-patch+json"), requestParameter.toString())


        // The signature covers the same timestamp and GUID sent in the body, plus the share URL,
        // the JSON text and the POST method.
        val signature = buildSignedUrl(
            SharkApp.instance,
            timestamp,
            guid,
            "https://app.service.example/OrderHelp/Share",
            requestParameter.toString(),
            "POST"
        )

        val repository = ApiRepository()
        repository.postOrderHelpShare(
            body,
            timestamp,
            signature,
            object : CommonObserver(CommonObserver.defaultType()) {
                override fun onError(status: String, msg: String) {
                    view?.showFail(status, msg)
                }

                override fun onSuccess(retString: String) {

                    // JSONObject throws if the reply is not a JSON object; optString yields an
                    // empty string when Content is absent.
                    val response = JSONObject(retString)
                    val content = response.optString("Content")
                    view?.showMessage(content)
                }

            })
    }


    @SuppressLint("CheckResult")
    fun fetchHelpLog(id: Long?,callback: (help: OrderHelp) -> Unit) {
        // A null or zero id returns without any request or callback.
        id?.takeIf { it != 0L }?.let {
            // The request is built and sent inside doAsync; the parsed result is handed back
            // through uiThread.
            doAsync {
                val guid = UUID.randomUUID().toString()
                val timestampSecond = TimeManager.getInstance().timestampSecond.toString()
                val loginToken = AppPrefs.instance.getLoginToken()

                val parameters = JSONObject()
                parameters.put("Id", id)
                parameters.put("Timestamp", timestampSecond)
                parameters.put("Guid", guid)
                parameters.put("UserToken", loginToken)
                val body = RequestBody.create(MediaType.parse("application/json-patch+json"), parameters.toString())

                val signature = buildSignedUrl(
                    SharkApp.instance,
                    timestampSecond,
                    guid,
                    "https://app.service.example/OrderHelp/HelpLog",
                    parameters.toString()
                )

                // A new IApi is created on each call; if apiService or the returned observable is
                // null, the safe calls skip the request with no callback.
                val apiService = RetrofitHolder.getRetrofit("https://app.service.example").create(IApi::class.java)
                apiService?.postHelpLog(
                    body,
                    loginToken,
                    timestampSecond,
                    signature,
                    packageName,
                    deviceId,
                    channel
                )?.subscribeIoObserveOnMain(object : CommonObserver(CommonObserver.defaultType()) {

                    override fun onSuccess(retString: String) {
                        LogUtils.i(this, "9527huaan", "retString:${retString}")
                        val fetLogTokenType = FetchHelpLogTypeToken().type

                        // Gson parses the reply as OrderHelp using the captured type; a null
                        // result skips the callback.
                        val help : OrderHelp? = GsonHolder.getGson()?.fromJson(retString, fetLogTokenType)
                        help?.let { orderHelp ->
                            uiThread {
                                callback(orderHelp)
                            }
                        }
                    }

                    // Failures are ignored, so callers get no callback when the request fails.
                    override fun onError(status: String, msg: String) {

                    }
                })
            }
        }
    }

    /**
     * 完成砍单任务
     */
    @SuppressLint("CheckResult")
    fun completeHelpTask(id: Long?,callback: (help: OrderHelp) -> Unit) {
        // Same request flow as fetchHelpLog, against the OrderHelp endpoint with HelpType 2.
        id?.takeIf { it != 0L }?.let {
            doAsync {
                val guid = UUID.randomUUID().toString()
                val timestampSecond = TimeManager.getInstance().timestampSecond.toString()
                val loginToken = AppPrefs.instance.getLoginToken()

                val parameters = JSONObject()
                parameters.put("Id", id)
                parameters.put("HelpType", 2)
                parameters.put("Timestamp", timestampSecond)
                parameters.put("Guid", guid)
                parameters.put("UserToken", loginToken)
                val body = RequestBody.create(MediaType.parse("application/json-patch+json"), parameters.toString())

                val signature = buildSignedUrl(
                    SharkApp.instance,
                    timestampSecond,
                    guid,
                    "https://app.service.example/OrderHelp",
                    parameters.toString()
                )

                val apiService = RetrofitHolder.getRetrofit("https://app.service.example").create(IApi::class.java)

                apiService?.postOrderHelp(
                    body,
                    loginToken,
                    timestampSecond,
                    signature,
                    packageName,
                    deviceId,
                    channel
                )?.subscribeIoObserveOnMain(object : CommonObserver(CommonObserver.defaultType()) {

                    override fun onSuccess(retString: String) {
                        LogUtils.i(this,"completeOrderHelpTask", "retString:${retString}")
                        val fetLogTokenType = CompleteHelpTypeToken().type

                        val help : OrderHelp? =
                            GsonHolder.getGson()?.fromJson(retString, fetLogTokenType)
                        help?.let { orderHelp ->
                            uiThread {
                                // Exceptions thrown by the callback are caught and printed here
                                // instead of escaping the uiThread block.
                                try {
                                    callback(orderHelp)
                                } catch (e : Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // Failures are only logged; the callback is not invoked.
                    override fun onError(status: String, msg: String) {
                        LogUtils.i(this,"completeOrderHelpTask", "msg:${msg}")
                    }
                })
            }
        }
    }
}
