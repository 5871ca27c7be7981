/*
 * Callbacks for the three outcomes of a share: success, cancel and failure.
 */
package com.torromex.utils

interface ShareTbkOfficialListener {

    fun onShareSuccess()
    fun onShareCancel()
    fun onShareFailed()
}
