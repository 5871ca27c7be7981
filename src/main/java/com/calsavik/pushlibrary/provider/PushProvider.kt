/*
 * Initializes one vendor push service when the app process starts: Android calls a provider's
 * onCreate before the application's onCreate, and its data methods do no work. onCreate branches
 * on BrandResolver.getBrand(). OPPO and Meizu read credentials from application meta-data and
 * register directly. Other brands scan installed packages and register Huawei, Xiaomi or vivo only
 * when that vendor's service package is present and the brand matches. The readMetaData helpers
 * supply credentials and turn any lookup failure into null, so a missing key quietly ends setup,
 * and PushManager performs the actual registration.
 */
package com.calsavik.pushlibrary.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.vivo.push.PushClient
import com.calsavik.pushlibrary.BrandResolver
import com.calsavik.pushlibrary.PushManager

/**
 * 实现应用启动时自动初始化所有推送服务
 */
class PushProvider: ContentProvider() {
    /**
     * Each package name counts only together with a matching brand string, so a vendor service
     * installed on another brand's device is ignored.
     */
    private val xiaomiPackageName = "com.xiaomi.xmsf"
    private val huaweiPackageName = "com.huawei.hwid"
    private var vivoPackageName = "com.vivo.pushservice"

    /**
     * The provider serves no data: insert, query and getType return null, while update and delete
     * return -1.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun onCreate(): Boolean {
        // Reads the provider's context; if it is null, nothing is registered and only an error is
        // logged.
        val context = context
        if (context != null) {
            when(BrandResolver.getBrand()) {
                "oppo" -> {
                    // The SDK is initialized before the support check. The branch stops without
                    // registering if push is unsupported or the API level is below KitKat (19).
                    HeytapPushManager.init(context, true)
                    if (!HeytapPushManager.isSupportPush() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        return false
                    }
                    // replace removes every "oppo" in the value, so "oppo123" becomes "123"; a
                    // missing key stays null.
                    val appKey = readMetaDataString(context, "oppo_key")
                        ?.replace("oppo", "")
                    val appSecret = readMetaDataString(context, "oppo_secret")
                        ?.replace("oppo", "")
                    if (appKey.isNullOrBlank() || appSecret.isNullOrBlank()) {
                        return false
                    }
                    PushManager.registerOppo(context, appKey, appSecret)
                }
                "meizu" -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        return false
                    }
                    // Meizu values are cleaned the same way with "mz", so "mz456" becomes "456".
                    val appId = readMetaDataString(context, "mz_id")
                        ?.replace("mz", "")
                    val appKey = readMetaDataString(context, "mz_key")
                        ?.replace("mz", "")
                    if (appId.isNullOrBlank() || appKey.isNullOrBlank()) {
                        return false
                    }
                    PushManager.registerMeizu(context, appId, appKey)
                }
                else -> {
                    // Only packages visible to this app appear in the list.
                    val packages = context.packageManager.getInstalledPackages(0)
                    // Every matching branch returns, so the loop stops at the first match; with no
                    // match, such as a Huawei device without com.huawei.hwid, nothing registers.
                    for (info in packages) {
                        when {
                            info.packageName == huaweiPackageName && BrandResolver.getBrand() == "huawei" -> {
                                // Huawei needs no meta-data here; only the context is passed on.
                                PushManager.registerHuawei(context)
                                return false
                            }
                            info.packageName == xiaomiPackageName && BrandResolver.getBrand() == "xiaomi" -> {
                                val appId = readMetaDataString(context, "XIAO_MI_ID")
                                    ?.replace("xiaomi", "")
                                val appKey = readMetaDataString(context, "XIAO_MI_KEY")
                                    ?.replace("xiaomi", "")
                                if (appId.isNullOrBlank() || appKey.isNullOrBlank()) {
                                    return false
                                }
                                PushManager.registerXiaomi(context, appId, appKey)
                                return false
                            }
                            info.packageName == vivoPackageName && BrandResolver.getBrand() == "vivo" -> {
                                val pushClient: PushClient = PushClient.getInstance(context)
                                // 如果不支持 VIVO 推送，返回
                                if (!pushClient.isSupport || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    return false
                                }
                                val apiKey = readMetaDataString(context, "com.vivo.push.api_key")
                                // Bundle.getInt yields 0 for a missing key, so 0 counts as absent;
                                // 12345 becomes "12345".
                                val appId = readMetaDataInt(context, "com.vivo.push.app_id")?.takeIf { it != 0 }?.toString()
                                if (appId.isNullOrBlank()) {
                                    return false
                                }
                                // API key 不为空才注册 VIVO 推送
                                if (!apiKey.isNullOrBlank()) {
                                    PushManager.registerVivo(context, apiKey, appId)
                                }
                                return false
                            }
                        }
                    }
                }
            }
        } else {
            Log.e("push", "init error")
        }
        return false
    }

    /**
     * The application meta-data Bundle is read on each call; a missing package info or a null
     * Bundle throws, and the catch turns that into null.
     */
    fun readMetaDataString(context: Context, key: String): String? {
        return try {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData.getString(key)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the string version, a missing key gives 0 rather than null, which the caller filters
     * out.
     */
    fun readMetaDataInt(context: Context, key: String): Int? =
        try {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData.getInt(key)
        } catch (e: Exception) {
            null
        }
}
