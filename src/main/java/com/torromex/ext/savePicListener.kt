/*
 * Callbacks reporting a saved picture file or a failure message, tagged by type.
 */
package com.torromex.ext

import java.io.File
import java.io.FileNotFoundException

interface savePicListener {
    @Throws(FileNotFoundException::class)
    fun onSuc(type: Int, file: File)
    fun onFailed(type: Int, msg: String)

}
