/*
 * Caches Retrofit instances built over OkHttpHolder's clients, plus the IApi proxy created from
 * the main one. The main Retrofit uses GsonHolder's Gson and adds RxJava2 and Deferred call
 * adapters. The download Retrofit has no converter and takes a new progress-reporting client on
 * each call.
 */
package com.torromex.net

import com.torromex.api.IApi
import com.torromex.net.download.DownloadProgressListener
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 描述: Retrofit单例
 *
 */
object RetrofitHolder {
    private var retrofit: Retrofit? = null
    private var downloadRetrofit: Retrofit? = null
    private var api: IApi? = null

    fun getApi(): IApi {
        if (api == null) {
            api = getRetrofit("https://app.browser.example").create(IApi::class.java)
        }
        return api!!
    }

    /**
     * The url only matters on the first call; after that the stored instance is returned whatever
     * url is passed, so getApi and every caller share one base URL.
     */
    fun getRetrofit(url: String="https://app.browser.example"): Retrofit {
        return if (null == retrofit) {
            retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addCallAdapterFactory(DeferredCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                    .client(OkHttpHolder.getClient())
                    .build()
            retrofit!!
        } else {
            retrofit!!
        }
    }

    fun getDownloadRetrofit(url: String, downloadProgressListener: DownloadProgressListener): Retrofit {
        return if (null == downloadRetrofit) {
            downloadRetrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(OkHttpHolder.getDownloadClient(downloadProgressListener))
                    .build()
            downloadRetrofit!!
        } else {
            // After the first call, each call derives an unstored Retrofit with the new base URL
            // and a client bound to this listener.
            downloadRetrofit!!.newBuilder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(OkHttpHolder.getDownloadClient(downloadProgressListener))
                    .build()
        }
    }
}
