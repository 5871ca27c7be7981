/*
 * Builds signed POST requests for the cash flow calls. Each puts a timestamp, a random GUID and
 * the login token into JSON, uses that JSON as the body and signs the same text into the URL,
 * returning (timestamp, body, signed URL).
 */
package com.torromex.biz.request

import com.torromex.app.SharkApp
import com.torromex.ext.buildSignedUrl
import com.torromex.manager.AppPrefs
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

/**
 * HTTP 请求构建工具，负责构建 POST 请求的 body 和 url
 */
object SignedRequests {

    /**
     * 构建一个 POST 请求，返回 (timestamp, body, signedUrl)
     */
    fun buildRequest(url: String): Triple<String, RequestBody, String> {
        val json = JSONObject()
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        // A new GUID per call keeps two requests with the same timestamp distinct.
        val guid = UUID.randomUUID().toString()
        json.put("Timestamp", timestamp)
        json.put("Guid", guid)
        json.put("UserToken", AppPrefs.loginToken)
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        val signedUrl = buildSignedUrl(SharkApp.instance, timestamp, guid, url, json.toString(), "POST")
        return Triple(timestamp, body, signedUrl)
    }

    /**
     * 构建分享请求
     */
    fun buildShareRequest(url: String, shareUrl: String): Triple<String, RequestBody, String> {
        val json = JSONObject()
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()
        json.put("Timestamp", timestamp)
        json.put("Guid", guid)
        json.put("UserToken", AppPrefs.loginToken)
        // This extra field is the only thing that sets a share request apart from buildRequest; it
        // is signed along with the rest.
        json.put("Url", shareUrl)
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        val signedUrl = buildSignedUrl(SharkApp.instance, timestamp, guid, url, json.toString(), "POST")
        return Triple(timestamp, body, signedUrl)
    }
}
