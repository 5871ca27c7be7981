/*
 * Data class holding a nullable bookmark; two events are equal when their bookmarks are equal.
 */
package com.torromex.rx.event

import com.torromex.db.bean.HomeBookmarkBean

data class HomeBookmarkAddEvent(val data: HomeBookmarkBean?)
