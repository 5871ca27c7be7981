// Stand-in for Alibaba Baichuan auth (com.ali.auth.third.core.storage.aes.MD5): the MD5 of a string as lower-case hex.
package com.ali.auth.third.core.storage.aes

import java.security.MessageDigest

object MD5 {
    @JvmStatic
    fun getMD5(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
