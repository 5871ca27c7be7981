// Stands in for the app's backend (not part of the app): payloads the app decrypts (config values,
// short links, page titles, search suggestions, update links, news SourceUrl) are made with the app's own
// cipher, com.torromex.ext.CryptoUtils, and Base64 as ext/AppUtils.kt decryptText(content, addCut) reads it.
package stubserver;

import com.torromex.ext.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class Crypto {
    private Crypto() {
    }

    /** The inverse of the app's decryptText(content, addCut = false). */
    static String encryptText(String plain) {
        return encryptText(plain, false);
    }

    /** The inverse of the app's decryptText(content, addCut). */
    static String encryptText(String plain, boolean cut) {
        byte[] cipher = CryptoUtils.INSTANCE.encrypt(plain.getBytes(StandardCharsets.UTF_8), cut);
        if (cipher == null) {
            throw new IllegalStateException("CryptoUtils.encrypt gave no cipher text");
        }
        return Base64.getEncoder().encodeToString(cipher);
    }
}
