/*
 * Identifies the single bookmark whose list item should be removed.
 */
package com.torromex.rx.event

import com.torromex.db.bean.BookmarkBean

data class RemoveBmItemEvent(var bm: BookmarkBean) {
}
