package com.torromex.widget.filterutil

import java.io.File

/**
 * Reads a text file (the ad block list) into its non-blank lines.
 */
object ReadTxtToListUtil {

    /** The file's non-blank lines, or null when it does not exist or can't be read. */
    fun getFileContent(path: String?): List<String>? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        if (!file.isFile) return null
        return try {
            file.readLines(Charsets.UTF_8).map { it.trim() }.filter { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
