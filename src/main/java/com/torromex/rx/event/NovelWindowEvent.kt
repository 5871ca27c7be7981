/*
 * Describes showing or hiding a novel window, with an optional bookmark.
 */
package com.torromex.rx.event

import com.torromex.db.bean.NovelBookMarkBean

data class NovelWindowEvent(var webNovel:Boolean,var localPath:String,var bookName:String,var isShow:Boolean,var novelBookmark: NovelBookMarkBean?) {
}
