/*
 * Wraps the system clipboard service to copy text, clear the clip and expose the manager. The
 * service is fetched lazily from the application instance and cached in one object-wide field.
 */
package com.torromex.manager

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.torromex.app.SharkApp

object ClipboardHelper {
    /**
     * Null until a public method first runs; ensureClipboardManager fills it.
     */
    private var clipboardManager: ClipboardManager? = null

    // skipSave为false时，同时把复制的内容记录下来
    fun copyText(info: String, lable: String = "", skipSave: Boolean = true) {
        ensureClipboardManager()
        clipboardManager?.setPrimaryClip(ClipData.newPlainText(lable, info))
        // skipSave defaults to true, so the text is also stored through setTbCode only when a
        // caller passes false.
        if (!skipSave) {
            AppSettings.getInstance().setTbCode(info)
        }
    }

    fun clearClipboard() {
        ensureClipboardManager()
        clipboardManager?.setPrimaryClip(ClipData.newPlainText("", ""))
    }

    fun getClipboardManager(): ClipboardManager {
        ensureClipboardManager()
        // Not null here because ensureClipboardManager has just assigned it; a null service would
        // already have failed the cast.
        return clipboardManager!!
    }

    private fun ensureClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = SharkApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        }
    }
}
