/*
 * Supplies the app's OkHttp clients: a lazily built main client, and a download client that gives
 * each call a copy that reports progress. The main client sends requests first through
 * LocalServerInterceptor, which can point the app's own hosts at the server named by the
 * rebate.server system property, then through HeaderInterceptor, then through CacheInterceptor.
 * CacheInterceptor also runs as a network interceptor, so the cache headers it rewrites are what
 * the 30 MB disk cache stores. Download clients have no cache and no host list, so every download
 * request can be redirected, and ProgressInterceptor wraps each body to report bytes to that
 * call's listener.
 */
package com.torromex.net

import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.ext.isNetworkAvailable
import com.torromex.net.download.DownloadProgressListener
import com.torromex.net.download.ProgressResponseBody
import com.calsavik.base.util.HeaderInterceptor
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 描述: okhttp单例
 *
 */
object OkHttpHolder {

    /**
     * Built on the first getClient() unless setClient() supplied one; setting it to null makes the
     * next getClient() build a new default.
     */
    private var client : OkHttpClient? = null
    /**
     * Base download client with no cache; it is never returned directly and only serves as the
     * template for per-listener copies.
     */
    private var downloadClient: OkHttpClient? = null

    fun setClient(client: OkHttpClient?) {
        this.client = client
    }

    fun getClient(): OkHttpClient? {

        return if (null == client) {
            client = OkHttpClient.Builder()
                    .cache(Cache(File(SharkApp.instance.cacheDir, "sharkBrowserCache"), 30L * 1024 * 1024))
                    .addInterceptor(LocalServerInterceptor(System.getProperty("rebate.server"), APP_HOSTS))
                    .addInterceptor(HeaderInterceptor())
                    .addInterceptor(CacheInterceptor())
                    .addNetworkInterceptor(CacheInterceptor())
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
            client
        } else {
            client
        }
    }


    /**
     * The first call builds and stores a client; every call returns a fresh client derived from
     * the stored one, and that result is not stored.
     */
    fun getDownloadClient(downloadProgressListener: DownloadProgressListener): OkHttpClient {

        return if (null == downloadClient) {
            downloadClient = OkHttpClient.Builder()
                    .addInterceptor(LocalServerInterceptor(System.getProperty("rebate.server"), null))
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
            // The progress interceptor goes on the copy, not on the stored base, so each listener
            // only hears about its own download.
            downloadClient!!.newBuilder()
                    .addInterceptor(ProgressInterceptor(downloadProgressListener))
                    .build()
        } else {
            downloadClient!!.newBuilder()
                    .addInterceptor(ProgressInterceptor(downloadProgressListener))
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
        }
    }


    /**
     * 网络缓存拦截器，缓存策略根据网络状况设定
     */
    class CacheInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain?): Response {
            // Checked once per request; the same flag chooses both the request directive and the
            // response header rewrite.
            val isNetConnected = SharkApp.instance.isNetworkAvailable()
            //无网状态下，获取本地的缓存，设置超时为28天
            var request = chain!!.request()
            // Offline: FORCE_CACHE serves only stored responses, and OkHttp answers with a 504
            // when nothing usable is cached.
            request = if (!isNetConnected) {
                request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build()
            } else {
                // Online: FORCE_NETWORK always goes to the server and skips cached copies.
                request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build()
            }

            val response = chain.proceed(request)

            val urlStr = request.url().toString()
            LogUtils.info(this,"NET_REQUESTURL", urlStr)
            if (isNetConnected) {

                // max-age=0 rather than the request's FORCE_NETWORK "no-cache": a stored response
                // marked no-cache could never be served to the offline FORCE_CACHE lookup.
                return response.newBuilder()
                        .header("Cache-Control", "public, max-age=0")
                        .removeHeader("Pragma")
                        .build()
            } else {

                // 28 * 24 * 60 * 60 = 2,419,200 seconds, so a stored response up to 28 days stale
                // is still accepted.
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 28 * 24 * 60 * 60)
                        .removeHeader("Pragma")
                        .build()
            }
        }
    }

    /**
     * The app's own backend hosts (IApi's absolute URLs and the base URLs passed to RetrofitHolder).
     */
    private val APP_HOSTS = setOf("app.rebate.example", "app.browser.example", "app.service.example",
            "api.service.example", "service.example", "app.mallservice.example", "www.bugreport.example")

    /**
     * 本机后端替身：系统属性 rebate.server（替身的地址，如 http://本机:端口）设置时，把发往 hosts 的请求
     * （hosts 为 null 时为全部请求，即下载）的 scheme、host、port 改成该地址；未设置时原样发出
     */
    class LocalServerInterceptor(server: String?, private val hosts: Set<String>?) : Interceptor {
        // Null when the property is unset or empty, or when HttpUrl.parse rejects it; in those
        // cases the interceptor passes every request through unchanged.
        private val target: HttpUrl? = if (server.isNullOrEmpty()) null else HttpUrl.parse(server)

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain?): Response {
            val request = chain!!.request()
            val url = request.url()
            // A null hosts set matches every host, which is how the download client redirects all
            // of its requests.
            if (target == null || (hosts != null && url.host() !in hosts)) {
                return chain.proceed(request)
            }
            val local = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()
            return chain.proceed(request.newBuilder().url(local).build())
        }
    }

    /**
     * 网络进度监听拦截器，拦截下载过程并回调进度信息
     */
    class ProgressInterceptor(private val downloadProgressListener: DownloadProgressListener) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain?): Response {
            val response = chain!!.proceed(chain.request())

            // Swapping the body means counting happens while the caller reads the body, not here;
            // the status and headers pass through unchanged.
            return response.newBuilder()
                    .body(ProgressResponseBody(response.body()!!, downloadProgressListener))
                    .build()
        }
    }
}
