package com.torromex.constant

/**
 * Keys shared with the backend. The values are placeholders, set to the backend's real keys for a
 * release build.
 */
object Constant {
    /** Appended to the text that buildSignedUrl signs. */
    const val SIGNKEY = "YOUR_SIGN_KEY"

    /** Key of the cipher that protects payloads (CryptoUtils.encrypt / decrypt). */
    const val PAYLOAD_KEY = "YOUR_PAYLOAD_KEY"
}
