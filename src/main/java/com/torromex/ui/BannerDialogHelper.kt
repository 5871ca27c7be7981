/*
 * Adds a floating image banner to a host layout and, at most once per day, shows a full-width
 * activity dialog, both chosen from banner data the caller passes in. showBanners adds the banner
 * at once and loads the dialog image on a background thread. The dialog is built on the UI thread
 * and shown right away only if the host is visible and a user is logged in. Otherwise
 * onVisibilityChanged shows it later, and dialogShown stops it from showing twice for this helper.
 * A click on either image opens an item page through AlibcManager after a login or authorisation
 * check.
 */
package com.torromex.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.db.bean.BannerDataBean
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithOptions
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.utils.DialogHelper
import com.torromex.utils.LoginGuard
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class BannerDialogHelper(private val context: Context, private val root: ViewGroup) {
    /**
     * Set only by the loading task in showBanners; stays null if no activity entry matches or the
     * image fails to load.
     */
    private var dialogView: ActivityDialog? = null
    private var visible: Boolean = false
    /**
     * Set to true by whichever path shows the dialog first, so later visibility changes never show
     * it again.
     */
    private var dialogShown = false

    fun onVisibilityChanged(value: Boolean) {
        visible = value
        // If the dialog has not finished loading, nothing happens here; the loading task checks
        // visibility itself when it completes.
        if (visible && !dialogShown && context.getUserInfo() != null) {
            if (dialogView != null) {
                dialogView?.showAndBindClick(context)
                dialogShown = true
            }
        }
    }

    fun showBanners(data: List<BannerDataBean>) {
        val bannerInfo = data.firstOrNull { it.cn == floatingBannerKey }
        // The last widget of the first matching entry is used; an empty wl list shows no
        // banner.
        val bannerItem = bannerInfo?.wl?.lastOrNull()
        val widgetList = bannerInfo?.wl
        if (widgetList != null && bannerItem != null) {
            val view = ImageView(context)
            val params =
                CoordinatorLayout.LayoutParams(
                    context.dpToPx(68),
                    context.dpToPx(70)
                )
            params.apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                bottomMargin = context.dpToPx(100)
                rightMargin = context.dpToPx(6)
            }
            view.layoutParams = params
            val id = bannerItem.i
            view.loadImageWithOptions(id)
            root.addView(view, params)
            view.setOnClickListener {
                // The context must be an Activity for this cast to succeed when the banner is
                // clicked.
                LoginGuard.requireLogin(context as Activity) {
                    AlibcManager.openItemPage(
                        context,
                        bannerItem.l,
                        "",
                        bannerItem.pid
                    )
                }
            }
        }

        // The activity dialog is shown at most once per day (stored as year-month-day)
        val dayString = AppPrefs.instance.getLabelValue("kye_rebateactivity_click")
        // MONTH is zero-based: 5 March 2024 gives "2024-2-5", compared with the value
        // ActivityDialog writes under the same key.
        val calendar = GregorianCalendar()
        calendar.time = Date()
        val day = calendar.get(Calendar.DATE)
        val todayString = "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)}-$day"
        // Returning here skips only the dialog; the floating banner above has already been added.
        if (dayString == todayString) {
            return
        }
        val activityInfo = data.firstOrNull { it.cn == activityDialogKey }
        val activityItem = activityInfo?.wl?.lastOrNull()
        val activityWidgetList = activityInfo?.wl
        if (activityWidgetList != null && activityItem != null) {
            doAsync {
                try {
                    LogUtils.logDebug(this, "tempActivities", "url:${activityItem.i}")
                    // submit().get() blocks this background thread until Glide has loaded the
                    // image or failed; a failure throws and is caught below.
                    val drawable = Glide.with(context).load(activityItem.i)
                        .submit()
                        .get()
                    // Only a BitmapDrawable can be passed to ActivityDialog, so any other drawable
                    // type leads to no dialog.
                    if (drawable != null && drawable is BitmapDrawable) {
                        context.runOnUiThread {
                            // The dialog is built even while the host is hidden or no user is
                            // logged in, so onVisibilityChanged can show it later.
                            dialogView = ActivityDialog(context, activityItem.l, drawable)
                            if (visible && context.getUserInfo() != null) {
                                dialogView?.showAndBindClick(context)
                                dialogShown = true
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    class ActivityDialog(context: Context, val url: String, val image: BitmapDrawable) :
        Dialog(context, R.style.dialogZoom) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_activities)
            // With cancel disabled, the back key does not close the dialog; the close button or an
            // image click dismisses it.
            setCancelable(false)
            findViewById<ImageView>(R.id.activityImage).apply {
                // Sets the image width to 50 less than getScreenWidth returns.
                layoutParams.width = this@ActivityDialog.context.getScreenWidth() - 50
            }
            val activityImg = findViewById<ImageView>(R.id.activityImage)
            activityImg.setImageDrawable(this.image)
            findViewById<ImageView>(R.id.closeButton)?.apply {
                setOnClickListener {
                    dismiss()
                }
            }
            // onCreate runs on the dialog's first show(), so today's date is stored then, and
            // showBanners skips the dialog for the rest of that day.
            val calendar = GregorianCalendar()
            calendar.time = Date()
            val day = calendar.get(Calendar.DATE)
            val month = calendar.get(Calendar.MONTH)
            val todayString = "${calendar.get(Calendar.YEAR)}-$month-$day"
            AppPrefs.instance.setLabelString("kye_rebateactivity_click", todayString)
        }

        fun showAndBindClick(context: Context) {
            show()
            findViewById<ImageView>(R.id.activityImage)?.setOnClickListener {
                try {
                    // With both authorisations granted, the page opens directly. Otherwise an
                    // authorisation dialog runs first and opens the page in its callback.
                    if (AlibcManager.checkTaobaoAuth() && AlibcManager.isRelationAuthorized()) {
                        AlibcManager.openItemPage(context as Activity, url, "", "")
                        dismiss()

                    } else {
                        DialogHelper.showToAuthDialogThen(context as Activity) {
                            AlibcManager.openItemPage(context, url, "", "")
                            dismiss()
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while opening the page still closes this dialog.
                    dismiss()
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        val activityDialogKey = "活动弹框"
        val floatingBannerKey = "首页右下角浮框"
    }
}
