package com.torromex.logging

/**
 * Receives the result of a script run by WebView.evaluateJs.
 */
interface JsCallback {
    fun onResult(result: String?)
}
