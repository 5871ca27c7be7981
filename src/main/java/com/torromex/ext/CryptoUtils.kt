package com.torromex.ext

import com.google.common.io.BaseEncoding
import com.torromex.constant.Constant
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Signing and the payload cipher shared with the backend. Plain JVM code, so the backend stand-in
 * can produce the payloads the app reads.
 *
 * - hash / sign / encode: MD5 as 32 lower-case hex digits, or its middle 16 when `cut` is true.
 * - encrypt / decrypt: AES/CBC/PKCS5Padding with the key SHA-256(Constant.PAYLOAD_KEY), its first 16
 *   bytes (AES-128) when `cut` is true, else all 32 (AES-256). The 16-byte IV goes in front of the
 *   cipher text.
 */
object CryptoUtils {

    private const val IV_SIZE = 16

    fun hash(text: String, cut: Boolean): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val hex = digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
        return if (cut) hex.substring(8, 24) else hex
    }

    fun sign(text: String, cut: Boolean): String = hash(text, cut)

    fun encode(text: String, cut: Boolean): String = hash(text, cut)

    fun decodeBase64(text: String): ByteArray = try {
        BaseEncoding.base64().decode(text.trim())
    } catch (e: IllegalArgumentException) {
        byteArrayOf()
    }

    private fun key(cut: Boolean): SecretKeySpec {
        val full = MessageDigest.getInstance("SHA-256").digest(Constant.PAYLOAD_KEY.toByteArray(Charsets.UTF_8))
        return SecretKeySpec(if (cut) full.copyOf(16) else full, "AES")
    }

    /** Cipher text with its IV in front, or null when it can't be made. */
    fun encrypt(plain: ByteArray, cut: Boolean): ByteArray? = try {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key(cut), IvParameterSpec(iv))
        iv + cipher.doFinal(plain)
    } catch (e: Exception) {
        null
    }

    /** The plain bytes, or null when [data] is not cipher text made with this key. */
    fun decrypt(data: ByteArray, cut: Boolean): ByteArray? = try {
        if (data.size <= IV_SIZE) {
            null
        } else {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key(cut), IvParameterSpec(data.copyOf(IV_SIZE)))
            cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE)
        }
    } catch (e: Exception) {
        null
    }
}
