/*
 * Declares the commands a browser screen offers to the code that drives it. These cover page
 * navigation, the visibility of the toolbar, menu, loading indicator and full-screen mode,
 * dialogs, tips and messages, sharing, downloads, bookmarks, and moving to search or to another
 * main fragment. No implementation is shown here, so the order in which these are called and their
 * effects are set by whatever class implements the interface.
 */
package com.torromex.ui.index

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentManager
import com.torromex.constant.Enums
import com.torromex.db.bean.BookmarkBean
import com.torromex.widget.dialog.CommonDialog

interface SharkBrowserController {
    fun loadUrl(url: String)
    fun getSupportFragmentManager(): FragmentManager
    fun reload()
    fun goBack()
    fun goForward()
    fun stopLoading()
    fun clearHistory()
    fun showMenu()
    fun hideMenu()

    fun openLink(url: String, source: String, title: String)
    /**
     * When callers pass only url and source, download defaults to false.
     */
    fun toDownload(url: String, source: String, download: Boolean = false)
    fun showInput(view: View)
    fun closeInput(view: View)
    fun setTitleColor(color: Int)
    fun setTitle(str: String)
    fun startIntent(intent: Intent)
    fun setProgress(it: Int)
    fun setRefreshing(it: Boolean)
    fun setLoadingVisible(it: Boolean)
    fun setFullScreen(it: Boolean)
    fun setMenuVisibility(it: Int)
    /**
     * Callers may omit title, leftBtnStr and rightBtnStr, which default to null, but content,
     * isAutoDismiss and callback must always be given.
     */
    fun showCommonDialog(title: String? = null, content: String,leftBtnStr: String? = null,rightBtnStr: String? = null,isAutoDismiss: Boolean,callback: CommonDialog.BtnClickCallback)
    fun showAlert(title: String, content: String, btn: String?)
    fun showTip(tip: String)
    fun hideToolbar()
    fun showHomePage()
    fun toShare(title: String, content: String, url: String, bitmap: Bitmap? = null, extra: String? = "")
    fun setNightMode(it: Boolean)
    fun hideBrowserMenu()
    fun showBookmarks(bookmarks: List<BookmarkBean>, mode: Int)
    fun showToolbar()
    fun toSearchActivity(data: String? = null)
    fun toSearchActivityWithoutAnim(data: String? = null)
    fun switchMainFragment(type: Enums.MainFragmentType)
    fun showMessage(it: String,duration: Int)
    fun getCurrentIndex():Int
}
