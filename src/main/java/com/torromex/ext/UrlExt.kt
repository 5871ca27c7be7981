/*
 * Parses and rewrites URL strings with java.net.URL and URI. Parse failures come back as empty
 * strings instead of exceptions. It also normalizes scheme prefixes and fetches an HTTP status
 * code off the calling thread. It tests URLs against a block-list file whose path is read from
 * AppPrefs. It appends user, version and package query parameters for outgoing links.
 */
package com.torromex.ext

import com.torromex.app.SharkApp
import com.torromex.manager.AppPrefs
import com.torromex.widget.filterutil.ReadTxtToListUtil
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * 获取URL的Host
 * https://www.example.com/path?q=query ---> www.example.com
 */
fun String.getHost(): String {
    if (this.isEmpty()) return ""
    try {
        val url: URL = URL(this)
        return url.host
    } catch (e: MalformedURLException) {
        return ""
    }
}

/**
 * 获取URL的协议、用户信息（用户名和密码）和主机（域名/合ip）
 * https://www.example.com/path?q=query -->https://www.example.com
 */
fun String.getBaseUrl(): String {
    // The seven-argument URI constructor rebuilds only scheme, userInfo, host and port, dropping
    // path, query and fragment. A port of -1 (absent) is left out.
    if (this.isEmpty()) return ""
    try {
        val uri = URI(this)
        var baseUrl = URI(
            uri.scheme,
            uri.userInfo,
            uri.host,
            uri.port,
            null,
            null,
            null
        ).toString()
        return baseUrl
    } catch (e: URISyntaxException) {
        return ""
    }
}

/**
 * https://www.example.com/path?q=query --->https://www.example.com/path
 */
fun String.getUrlWithPath(): String {
    if (this.isEmpty()) return ""
    try {
        val uri = URI(this)
        // Same rebuild as getBaseUrl but keeping the path, so only the query and fragment are
        // removed.
        val baseUrl = URI(
            uri.scheme,
            uri.userInfo,
            uri.host,
            uri.port,
            uri.path,
            null,
            null
        ).toString()
        return baseUrl
    } catch (e: URISyntaxException) {
        return ""
    }
}

/**
 * https://www.example.com/path?q=query --->path
 */
fun String.getLastPathSegment(): String {
    if (this.isEmpty()) return ""
    var baseUrl: String
    try {
        val uri = URI(this)
        baseUrl = URI(
            uri.scheme,
            uri.userInfo,
            uri.host,
            uri.port,
            uri.path,
            null,
            null
        ).toString()
        // The segment is the text after the last slash of the path-only URL. A path ending in a
        // slash therefore gives an empty string.
        if (baseUrl.contains("/")) {
            baseUrl = baseUrl.substring(baseUrl.lastIndexOf("/") + 1, baseUrl.length)
        }
        return baseUrl
    } catch (e: URISyntaxException) {
        return ""
    }
}

fun String.getFaviconUrl(): String {
    if (this.isEmpty()) return ""
    // An unparseable URL makes getBaseUrl return empty, leaving just "/favicon.ico".
    return "${getBaseUrl()}/favicon.ico"
}

fun String.getFileNameFromUrl(): String {
    // For files/report.pdf?x=1 the last segment report.pdf is kept and then cut at "?". For docs/
    // the last segment is empty and has no dot, so the previous segment "docs" is used.
    // isDirectory checks the local file system with the whole string as a path.
    var result = this.substring(this.lastIndexOf("/") + 1)
    if (!result.contains(".") && !File(this).isDirectory) {
        var urlTemp = this.substring(0, this.lastIndexOf("/"))
        result = urlTemp.substring(urlTemp.lastIndexOf("/") + 1, urlTemp.length)
    }
    if (result.contains("?")) {
        result = result.substring(0, result.indexOf("?"))
    }
    if (result.contains("&")) {
        result = result.substring(0, result.indexOf("&"))
    }
    return result
}

/**
 * 网址转http
 */
fun String?.toHttpUrl(): String {
    val url = this
    if (url.isNullOrEmpty()) return ""
    try {
        var tempUrl = url!!
        if (!tempUrl.startsWith("http://") && !tempUrl.startsWith("https://")) {
            tempUrl = if (tempUrl.startsWith("//")) {
                "http:$tempUrl"
            } else {
                "http://$tempUrl"
            }
        }
        return tempUrl
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

/**
 * 网址转https
 */
fun String?.toHttpsUrl(): String {
    val url = this
    if (url.isNullOrEmpty()) return ""
    try {
        var tempUrl = url!!
        if (!tempUrl.startsWith("http")) {
            tempUrl = if (tempUrl.startsWith("//")) {
                "https:$tempUrl"
            } else {
                "https://$tempUrl"
            }
        }
        return tempUrl
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

/**
 * 获取response code
 */
@Throws(IOException::class)
fun String.fetchResponseCode(codeCallBack: ResponseCodeCallBack) {
    // openConnection runs on the caller's thread and can throw synchronously. The status request
    // runs on a new thread, and the callback is invoked on that thread, with 0 standing for an I/O
    // failure.
    val connection = URL(this).openConnection() as HttpURLConnection
    object : Thread() {
        override fun run() {
            try {
                //获得响应状态码
                val responseCode = connection.responseCode //需要联网
                codeCallBack.onResponseCode(responseCode)
            } catch (e: IOException) {
                e.printStackTrace()
                codeCallBack.onResponseCode(0)
            } finally {
                connection.disconnect()
            }
        }
    }.start()
}

fun String.matchesBlockedUrl(): Boolean {
    var isFilter = false
    // An empty saved path turns filtering off, and every URL is reported as not blocked.
    val hasPath = AppPrefs.saveBlockPath != ""
    if (hasPath) {
        val file = ReadTxtToListUtil.getFileContent(AppPrefs.saveBlockPath)
        if (file != null) {
            for (f in file.iterator()) {
                // Each block-list line is matched as literal text anywhere in the URL.
                val b = Pattern.matches(".*${Pattern.quote(f)}.*", this)
                if (b) {
                    isFilter = b
                    break
                }
            }
        }
    }
    return isFilter
}

fun String.containsChinese(): Boolean {
    val chinese: Boolean
    val matcher = Pattern.compile(
        "[\u4e00-\u9fa5]"
    ).matcher(this)
    // find succeeds on the first character inside the range, so one such character anywhere is
    // enough.
    chinese = matcher.find()
    return chinese
}

fun String.getQuerySeparator(): String {
    //已带查询参数时用&拼接，否则用?
    val matcher = Pattern.compile(
        "[?&]([^=&#]+)=([^&#]*)"
    ).matcher(this)
    val separator: String

    // Only a key=value pair after "?" or "&" counts. A URL ending in path?x=1 gets "&", while path
    // or path?flag gets "?".
    separator = if (matcher.find()) {
        "&"
    } else {
        "?"
    }

    return separator

}

/**
 * relationId 游客传空
 * v 版本
 * package 包名
 * userId 加密后的用户id
 * Pid 渠道id
 */
fun String.buildUrlWithParams(mPid: String): String {
    val uuid = getRelationId()
    val encodeUserInfo = getEncodedUserId()
    val v = SharkApp.getInstance().getAppVersionName()
    val packageName = SharkApp.getInstance().packageName
    val params = "relationId=${uuid ?: ""}&v=$v&package=$packageName&userId=$encodeUserInfo&Pid=$mPid"
    return "$this$params"
}

/**
 * Null whenever no user info is available.
 */
private fun getRelationId(): Long? {
    return getUserInfo()?.relationId?.toLong()
}

private fun getEncodedUserId(): String {
    val userId = getUserInfo()?.userID ?: ""
    // URL-encoded as UTF-8 so the value can sit inside a query string. A missing user id is passed
    // on as an empty string.
    return URLEncoder.encode(encryptText(userId), "utf-8")
}
