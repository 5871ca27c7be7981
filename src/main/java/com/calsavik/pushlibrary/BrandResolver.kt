/*
 * Turns the device's reported brand into one of the public brand constants. It lowercases
 * Build.BRAND and compares it with each private key, also lowercased, so the keys' mixed case has
 * no effect on matching. A brand that matches no key yields "unknow".
 */
package com.calsavik.pushlibrary

import android.os.Build

import java.util.Locale

object BrandResolver {
    const val XIAOMI = "xiaomi"
    const val HUAWEI = "huawei"
    const val MEIZU = "meizu"
    const val SONY = "sony"
    const val SAMSUNG = "samsung"
    const val LG = "lg"
    const val HTC = "htc"
    const val NOVA = "nova"
    const val OPPO = "oppo"
    const val VIVO = "vivo"
    const val LE_MOBILE = "le_mobile"
    const val LENOVO = "lenovo"

    private const val XIAOMI_KEY = "xiaomi"
    private const val HUAWEI_KEY = "Huawei"
    private const val HONOR_KEY = "HONOR"
    private const val MEIZU_KEY = "Meizu"
    private const val SONY_KEY = "sony"
    private const val SAMSUNG_KEY = "samsung"
    private const val LG_KEY = "lg"
    private const val HTC_KEY = "htc"
    private const val NOVA_KEY = "nova"
    private const val OPPO_KEY = "OPPO"
    private const val VIVO_KEY = "vivo"
    private const val LE_MOBILE_KEY = "LeMobile"
    private const val LENOVO_KEY = "lenovo"

    fun getBrand(): String {
        // Both sides use the default locale, so the match does not depend on how the vendor
        // capitalises its brand. For example, "OPPO" and "oppo" both become "oppo" and return
        // OPPO.
        val brand = Build.BRAND.lowercase(Locale.getDefault())
        return when (brand) {
            XIAOMI_KEY.lowercase(Locale.getDefault()) -> XIAOMI
            // Two keys lead to one result here: a Build.BRAND of "HONOR" lowers to "honor",
            // matches HONOR_KEY and returns HUAWEI.
            HUAWEI_KEY.lowercase(Locale.getDefault()), HONOR_KEY.lowercase(Locale.getDefault()) -> HUAWEI
            MEIZU_KEY.lowercase(Locale.getDefault()) -> MEIZU
            SONY_KEY.lowercase(Locale.getDefault()) -> SONY
            SAMSUNG_KEY.lowercase(Locale.getDefault()) -> SAMSUNG
            LG_KEY.lowercase(Locale.getDefault()) -> LG
            HTC_KEY.lowercase(Locale.getDefault()) -> HTC
            NOVA_KEY.lowercase(Locale.getDefault()) -> NOVA
            OPPO_KEY.lowercase(Locale.getDefault()) -> OPPO
            VIVO_KEY.lowercase(Locale.getDefault()) -> VIVO
            LE_MOBILE_KEY.lowercase(Locale.getDefault()) -> LE_MOBILE
            LENOVO_KEY.lowercase(Locale.getDefault()) -> LENOVO
            else -> "unknow"
        }
    }
}
