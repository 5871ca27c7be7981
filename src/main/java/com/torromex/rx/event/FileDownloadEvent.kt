/*
 * Data class holding a nullable download record, with the shelf-add flag defaulting to false.
 */
package com.torromex.rx.event

import com.torromex.db.bean.DownloadFileBean

data class FileDownloadEvent(val downloadFileBean: DownloadFileBean?, var addBookSelf: Boolean = false)
