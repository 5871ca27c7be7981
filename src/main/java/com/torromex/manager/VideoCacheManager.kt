/*
 * Runs one shared local caching proxy for video URLs and, once it is started, rewrites URLs to go
 * through it.
 */
package com.torromex.manager

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.torromex.logging.LogUtils

object VideoCacheManager {
    private var proxyServer: HttpProxyCacheServer? = null
    /**
     * 600 MiB, that is 629,145,600 bytes.
     */
    private var maxCacheSize = 600L * 1024 * 1024   // 最大缓存 600M
    private var maxFileCount = 50                   // 最大缓存文件 50 个

    fun startProxyServer(context: Context) {
        // Only the first call builds the server; later calls, and their context, are ignored.
        if (proxyServer == null) {
            proxyServer = HttpProxyCacheServer.Builder(context)
                .maxCacheSize(maxCacheSize)
                .maxCacheFilesCount(maxFileCount)
                .build()
            LogUtils.printLog(VideoCacheManager, "VideoCacheManager", "httpProxyCacheServer start")
        }
    }

    fun getProxyUrl(url: String): String? {
        if (url.isNotEmpty()) {
            proxyServer?.let {
                return proxyServer?.getProxyUrl(url).also { proxyUrl->
                    LogUtils.printLog(VideoCacheManager, "VideoCacheManager", "proxyUrl:$proxyUrl")
                }
            }
        }
        // Reached with an empty url or before startProxyServer; in either case the input url is
        // returned unchanged.
        if (proxyServer == null) {
            LogUtils.printLog(VideoCacheManager, "VideoCacheManager", "httpProxyCacheServer is null")
        }
        return url
    }

}
