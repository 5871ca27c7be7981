/*
 * Event pairing an integer state with a file name, plus two preset state values.
 */
package com.torromex.rx.event

/**
 * The state is a plain Int, so values other than the two constants are still accepted.
 */
data class DownLoadDialogEvent constructor(var state: Int, var fileName: String) {

    companion object {
        const val STATE_FIRST = 9527
        const val STATE_SECOND = 9528
    }
}
