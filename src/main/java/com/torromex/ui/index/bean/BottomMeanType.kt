/*
 * Fixed set of constants tagging each bottom menu entry with its action.
 */
package com.torromex.ui.index.bean

enum class BottomMeanType {
    ADD_BOOKMARK, VIEW_HISTORY, REFRESH, SHARE, INCOGNITO_MODE, UA, FILE_MANAGER, MORE_WINDOW, NOVEL_MANAGER, TOOLS, FEED_BACK
}
