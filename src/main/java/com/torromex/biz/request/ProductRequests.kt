/*
 * Builds signed requests for product endpoints: a short link, a token-text parse and a union
 * product GET. Each builder puts a timestamp, a random GUID and the login token into a JSON
 * object. It passes that same JSON text to buildSignedUrl, so the signature covers exactly what is
 * sent. POST builders return (timestamp, body, signed URL). The GET builder returns only
 * (timestamp, signed URL) because it sends no body.
 */
package com.torromex.biz.request

import com.torromex.app.SharkApp
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getAppVersionName
import com.torromex.ext.getUserInfo
import com.torromex.manager.AppPrefs
import com.torromex.manager.ChannelHelper
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.net.MalformedURLException
import java.util.UUID

/**
 * 商品相关的 HTTP 请求构建工具
 */
object ProductRequests {

    /**
     * Returns the object itself, so calls through instance and direct calls reach the same state.
     */
    val instance: ProductRequests
        get() = this

    /**
     * These three values are read once, when the object is first used, from the app instance;
     * later changes are not picked up.
     */
    private val packageName = SharkApp.instance.packageName
    private val channelId = SharkApp.instance.getAppVersionName()
    private val deviceId = ChannelHelper.getChannel(SharkApp.instance)

    /**
     * 构建短链接请求
     */
    fun buildShortUrlRequest(url: String): Triple<String, RequestBody, String> {
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()
        val json = JSONObject().apply {
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("UserToken", AppPrefs.loginToken)
            put("Url", url)
        }
        // The body and the signature both come from json.toString(), so the JSON must not change
        // between building the body and signing.
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        val signedUrl = buildSignedUrl(
            SharkApp.instance, timestamp, guid,
            "https://api.backend.example/Utils/ShortUrl/999999",
            json.toString(), "POST"
        )
        return Triple(timestamp, body, signedUrl)
    }

    /**
     * 构建淘口令解析请求
     */
    @Throws(MalformedURLException::class, JSONException::class)
    fun buildTpwdParseRequest(info: String): Triple<String, RequestBody, String> {
        // Fields missing from the user info, or no user info at all, are sent as empty strings
        // rather than left out.
        val userInfo = SharkApp.instance.getUserInfo()
        val relationId = userInfo?.relationId
        val json = JSONObject()
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()
        val mobilePhone = userInfo?.mobilePhone ?: ""
        json.put("Timestamp", timestamp)
        json.put("Guid", guid)
        json.put("UserToken", AppPrefs.loginToken)
        json.put("ProductInfo", info)
        json.put("RelationId", relationId ?: "")
        json.put("MobilePhone", mobilePhone)
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        val signedUrl = buildSignedUrl(
            SharkApp.instance, timestamp, guid,
            "https://api.backend.example/plus/TbkForward/TpwdParse/999999",
            json.toString(), "POST"
        )
        return Triple(timestamp, body, signedUrl)
    }

    /**
     * 构建联盟商品请求（GET 请求）
     */
    fun buildUnionProductRequest(): Pair<String, String> {
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()
        val json = JSONObject().apply {
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("UserToken", AppPrefs.loginToken)
        }
        // For the GET call the JSON is only signed, not sent; the signature still covers the
        // timestamp, GUID and token.
        val signedUrl = buildSignedUrl(
            SharkApp.instance, timestamp, guid,
            "https://api.backend.example/plus/UnionProduct/Product",
            json.toString(), "GET"
        )
        return Pair(timestamp, signedUrl)
    }

    /**
     * 获取应用基础信息
     */
    fun getAppInfo(): Triple<String, String, String> {
        // The order is version name, package name, then channel, matching how the fields are
        // assigned above.
        return Triple(channelId, packageName, deviceId)
    }
}
