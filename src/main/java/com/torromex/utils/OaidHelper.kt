package com.torromex.utils

import android.content.Context

/**
 * The device's OAID (the anonymous device id of the MSA alliance). No OAID provider is part of
 * this build, so fetchOaid finds none and getOaid stays empty; callers then fall back to the IMEI
 * or the Android ID, as their code does.
 */
object OaidHelper {

    @Volatile
    private var oaid = ""

    fun fetchOaid(context: Context) {
        oaid = ""
    }

    fun getOaid(): String = oaid
}
