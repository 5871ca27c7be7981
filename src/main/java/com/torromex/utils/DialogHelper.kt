/*
 * Builds and shows the app's dialogs: share sheets, coupon and rebate prompts, login and
 * authorization prompts, task guides, a red-envelope game and date pickers. Most builders either
 * set up an AppCompatDialog from a layout or wrap a dedicated dialog class, then attach small
 * private listener classes that call back into this object, for example into openMoreSearch,
 * loginTaobao or createTaskFinishedDialog. Two pieces of state are shared across calls: a Handler
 * that schedules loading-dialog dismissal, and a single cached no-login dialog that its dismiss
 * listener clears. The red-envelope dialog fills its news list from the AppPrefs cache when that
 * cache is under five minutes old, and otherwise fetches the list and stores the response with its
 * timestamp.
 */
package com.torromex.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.logging.log
import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.activity.RebateWithdrawActivity
import com.torromex.activity.SearchGoodsResultActivity
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TaskAward
import com.torromex.ext.decryptText
import com.torromex.ext.findActivity
import com.torromex.ext.lastClickTime
import com.torromex.ext.getUserInfo
import com.torromex.ext.isEmptyOrZero
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.StatusBarUtil
import com.torromex.manager.UmengManager
import com.torromex.manager.task.TaskManager
import com.torromex.net.CommonObserver
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginStateEvent
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.ui.index.adapter.NewShareAdapter
import com.torromex.ui.index.bean.NewsItemBean
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.ui.tbk.share.bean.TbkGoodsItemsInfoBean
import com.torromex.widget.GetPrivilegeDialog
import com.torromex.widget.InviteFriendShareDialog
import com.torromex.widget.NewUserRedPackageDialog
import com.torromex.widget.NewsShareDialog
import com.torromex.widget.ShareBean
import com.torromex.widget.SunIncomeShareDialog
import com.torromex.widget.TaskFinishedExamineAdDialog
import com.torromex.widget.TbAuthFaildDialog
import com.torromex.widget.TbAuthLoadingDialog
import com.torromex.widget.TbNoLoginDialog
import com.torromex.widget.ToAuthDialog
import com.torromex.widget.tkl.LowRebateDialog
import com.torromex.widget.tkl.NoRebateDialog
import com.torromex.widget.tkl.NorTklFindCodeDiscountDialog
import com.torromex.widget.tkl.NotFindDiscountDialog
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import com.ali.auth.third.core.util.CommonUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Random
import jsc.kit.datetimepicker.widget.DateTimePicker
import org.json.JSONObject

object DialogHelper {

    /**
     * Returns the singleton object itself, so DialogHelper.instance and DialogHelper refer to the
     * same object and the same shared state.
     */
    val instance: DialogHelper
        get() = this
    /**
     * The three share entries reuse one item layout. Each group is looked up by its container id,
     * and its icon and label are then set through the shared child ids. A group missing from the
     * layout is skipped by the safe calls. The dialog is returned without being shown.
     */
    fun createTbkOfficialShareDialog(context: Context, listener: ShareTbkOfficialListener): Dialog {
        val dialog = AppCompatDialog(context, R.style.commonDialog)
        dialog.setContentView(R.layout.dialog_tbk_official_share)
        val wxGroup = dialog.findViewById<View>(R.id.view_wx)
        wxGroup?.findViewById<ImageView>(R.id.iv_share_img)?.setImageResource(R.drawable.icon_share_wx)
        wxGroup?.findViewById<TextView>(R.id.tv_share_name)?.setText(R.string.share_platform_name_wx_hint)

        val wxCircleGroup = dialog.findViewById<View>(R.id.view_wx_circle)
        wxCircleGroup?.findViewById<ImageView>(R.id.iv_share_img)?.setImageResource(R.drawable.icon_share_wx_circle)
        wxCircleGroup?.findViewById<TextView>(R.id.tv_share_name)?.setText(R.string.share_platform_name_wx_circle_hint)

        val qqGroup = dialog.findViewById<View>(R.id.view_qq)
        qqGroup?.findViewById<ImageView>(R.id.iv_share_img)?.setImageResource(R.drawable.icon_share_qq)
        qqGroup?.findViewById<TextView>(R.id.tv_share_name)?.setText(R.string.share_platform_name_qq_hint)

        // The three listener classes differ only in which ShareTbkOfficialListener method they
        // call, each after dismissing the dialog.
        wxGroup?.setOnClickListener(ShareOfficialClickListener(dialog, listener))
        wxCircleGroup?.setOnClickListener(ShareOfficialCircleClickListener(dialog, listener))
        qqGroup?.setOnClickListener(ShareOfficialQqClickListener(dialog, listener))
        // Clearing the window background leaves only the layout drawn. The width fills the screen
        // while the height wraps the content.
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return dialog
    }

     /**
      * Chooses one of three coupon dialogs. NoRebateDialog is used when tkl.action is 4 or
      * tkl.userCommission.isEmptyOrZero() is true. Otherwise, LowRebateDialog is used when
      * bean.userType is 3 and tkl.isComparePrice equals true. Every other case gets
      * NorTklFindCodeDiscountDialog, which receives the listener directly. Example: action 1, a
      * non-zero commission, userType 3 and isComparePrice false gives
      * NorTklFindCodeDiscountDialog.
      */
     fun createDiscountDialog(context: Context,
                                    bean: TbkGoodsItemsInfoBean,
                                    tkl: ItemCouponBean,
                                    listener: OnItemDiscountListener,
                                    enterHint: String = "领取优惠"): Dialog {
        val noRebate = tkl.action == 4 || tkl.userCommission.isEmptyOrZero()
        return if (noRebate) {
            val click = NoRebateSearchClick(bean, context, tkl, listener)
            NoRebateDialog(context, bean, tkl, click)
        } else {
            if (bean.userType == 3 && tkl.isComparePrice == true) {
                val click = LowRebateSearchClick(bean, context, tkl, listener)
                LowRebateDialog(context, bean, tkl, click)
            } else {
                NorTklFindCodeDiscountDialog(context, bean, tkl, listener)
            }
        }
    }

    /**
     * Sends one analytics event whose action combines the platform label from platformName with a
     * fixed suffix, using catName or an empty string as the label. It also sends one Umeng event
     * carrying the item title.
     */
    fun reportReceiveDiscountClick(bean: TbkGoodsItemsInfoBean,
                                           tkl: ItemCouponBean) {
        GaManager.sendEvent("淘口令",
                "${platformName(bean.userType)}_点击领取优惠",
                bean.catName ?: "")
        UmengManager.reportEvent("Receive_treatment", bean.title)
    }

    /**
     * @param bean       淘宝商品数据
     * @param context    上下文
     * @param tkl        商品详情
     * @param platform   指定的其他商品渠道
     */
    fun openMoreSearch(bean: TbkGoodsItemsInfoBean,
                               context: Context,
                               tkl: ItemCouponBean,
                               platform: Platform) {
        // When findActivity() gives null, no search screen is launched, yet both analytics events
        // below are still sent.
        val activity = context.findActivity()
        if (activity != null) {
            // The goods and coupon data are converted into a TbkForward, so the search result
            // screen receives the original item along with the title and the chosen platform.
            val tbkForward = bean.toTbkForward(tkl)
            SearchGoodsResultActivity.launch(activity, bean.title, platform, tbkForward)
        }
        GaManager.sendEvent("淘口令", "${platformName(bean.userType)}_点击更多搜索")
        UmengManager.reportEvent("Search_more", bean.title)
    }

    fun createNotFindDiscountDialog(context: Context, searchContent: String, platform: Platform): Dialog {
        return NotFindDiscountDialog(context, searchContent, platform)
    }

    /**
     * Shows the loading dialog at once, with outside touches not closing it, and returns it.
     * Closing is deferred: 50 ms later LoadingDismissRunnable picks a dismissal path depending on
     * whether act is a BaseActivity.
     */
    fun showTaobaoAuthLoading(act: Activity, forward: TbkForward? = null): Dialog {
        val dialog = TbAuthLoadingDialog(act, forward)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        log("showGoToTaoBao", "showGoToTaoBao")
        // Each call schedules its own dismissal chain on the shared handler, so a dismissal still
        // queued for an earlier loading dialog stays scheduled.
        handler.postDelayed(LoadingDismissRunnable(act, dialog), 50)
        return dialog
    }

    /**
     * At most one no-login dialog exists at a time, held in the shared noLoginDialog field. A dead
     * activity is ignored, and a dialog already showing is left untouched. Otherwise the dismiss
     * listener and the button callback are attached before show(). A cached dialog is reused until
     * it is dismissed, after which DismissResetListener clears the field.
     */
    fun showNoLoginDialog(act: Activity, withType: Boolean = false, extras: Bundle? = null) {
        if (!NavBarUtils.isActivityAlive(act)) return
        var ext = extras
        if (noLoginDialog == null) {
            noLoginDialog = TbNoLoginDialog(act)
        }
        if (noLoginDialog?.isShowing == true) return
            noLoginDialog?.setOnDismissListener(DismissResetListener)
            // The new callback captures this call's extras and withType, replacing those from any
            // earlier call on the same cached dialog.
            noLoginDialog?.setBtnClickCallback(LoginBtnClickCallback(ext, withType, act))
            noLoginDialog?.show()
    }


    /**
     * The button callback is attached after show(). A click dismisses the dialog and starts the
     * login, and a failed login opens the auth-failed dialog.
     */
    fun showToAuthDialog(act: Activity) {
        val dialog = ToAuthDialog(act)
        dialog.show()
        dialog.setBtnClickCallback(ToAuthLoginCallback(act))
    }

    /**
     * Same as showToAuthDialog, except that callBack runs only after a successful login. It is not
     * called on failure, or when the login is skipped during the launch window.
     */
    fun showToAuthDialogThen(act: Activity, callBack: () -> Unit) {
        val dialog = ToAuthDialog(act)
        dialog.show()
        dialog.setBtnClickCallback(ToAuthLoginThenCallback(act, callBack))
    }

    /**
     * Failures route to showAuthFailedDialog, whose retry button calls this method again, so the
     * user can repeat login attempts as many times as needed.
     */
    private fun loginTaobao(activity: Activity) {
        // When ShareHelper.isInLaunchWindow() reports true, the login request is not started at all.
        if (ShareHelper.isInLaunchWindow()) return
        AlibcManager.loginTaobao(activity, TbLoginCallback(activity))
    }

    /**
     * Like loginTaobao, but it hands function to TbLoginThenCallback. When the launch-window check
     * returns early, function is dropped without being called.
     */
    private fun loginTaobaoThen(activity: Activity, function: () -> Unit) {
        if (ShareHelper.isInLaunchWindow()) return
        AlibcManager.loginTaobao(activity, TbLoginThenCallback(function, activity))
    }

    /**
     * The retry button goes through ReAuthCallback into loginTaobao, not loginTaobaoThen. A
     * callback pending from showToAuthDialogThen is therefore not carried into the retry.
     */
    fun showAuthFailedDialog(act: Activity) {
        val dialog = TbAuthFaildDialog(act)
        dialog.show()
        dialog.setBtnClickCallback(ReAuthCallback(act))
    }

    /**
     * Builds the dialog but leaves showing it to the caller. The stored amount is passed through
     * as text, and an empty stored value falls back to "0.5".
     */
    fun showNewUserRedPackageDialog(act: Activity): Dialog {
        var amount = AppPrefs.getAmountNewUser()
        if (amount.isEmpty()) {
            amount = "0.5"
        }
        val dialog = NewUserRedPackageDialog(act, amount)
        dialog.setBtnClickCallback(NewUserRedPackageCallback(act))
        return dialog
    }

    fun createNewsShareDialog(act: Activity, shareBean: ShareBean, listener: View.OnClickListener?): Dialog {
        return NewsShareDialog(act, shareBean, listener)
    }

    /**
     * Full-screen guide that draws the captured bitmap at the given location. location must be
     * non-null whenever bitmap is non-null, since it is dereferenced with !!. The hint shows the
     * noob-news task's maxCompleteNum, or the text 10 when the task is absent or its count is 0.
     */
    fun createWithdrawGuideDialog(act: Activity, bitmap: Bitmap?, location: IntArray? = null): Dialog {
        val dialog = AppCompatDialog(act, R.style.commonDialogNoAnim)
        dialog.setContentView(R.layout.dialog_withdraw_guided_to_read)
        val guideView = dialog.findViewById<View>(R.id.tv_guide_to_read)
        val withdrawView = dialog.findViewById<ImageView>(R.id.iv_withdraw)
        val hintView = dialog.findViewById<TextView>(R.id.tv_guide_hint)
        var taskInfo = TaskManager.instance.getTaskInfo(Enums.TaskType.NOOB_NEWS)
        // Typed Any? so the variable can hold either the default String or the task's Int; both
        // are concatenated into the hint the same way.
        var maxCount: Any? = "10"
        if (taskInfo != null && taskInfo.maxCompleteNum != 0) {
            maxCount = taskInfo.maxCompleteNum
        }
        hintView?.setText("累计看新闻得" + maxCount + "次金币，即可取得1元提现机会，并额外获取0.5元")
        if (bitmap != null) {
            withdrawView?.setImageBitmap(bitmap)
            withdrawView?.x = location!![0].toFloat()
            // Subtracting the status bar height turns a y measured from the top of the screen into
            // one measured below the status bar. Example: location[1] of 400 with a 60 px status
            // bar puts the image at y 340.
            withdrawView?.y = location!![1] - StatusBarUtil.getStatusBarHeight(act).toFloat()
        }
        // A tap posts an event asking the main screen to switch to the news fragment, then closes
        // the dialog and finishes act.
        guideView?.setOnClickListener(ReadGuideClickListener(dialog, act))
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        return dialog
    }

    /**
     * Uses the same max-count fallback as createWithdrawGuideDialog. Here the bitmap is only set,
     * not positioned, and the OK view just dismisses the dialog.
     */
    fun createReadProgressGuideDialog(act: Activity, bitmap: Bitmap?): Dialog {
        val dialog = AppCompatDialog(act, R.style.commonDialogNoAnim)
        dialog.setContentView(R.layout.dialog_new_mobile_read_progress_guide)
        val okView = dialog.findViewById<View>(R.id.tv_ok)
        val progressView = dialog.findViewById<ImageView>(R.id.iv_read_progress)
        val hintView = dialog.findViewById<TextView>(R.id.tv_guide_hint)
        var taskInfo = TaskManager.instance.getTaskInfo(Enums.TaskType.NOOB_NEWS)
        var maxCount: Any? = "10"
        if (taskInfo != null && taskInfo.maxCompleteNum != 0) {
            maxCount = taskInfo.maxCompleteNum
        }
        hintView?.setText("点击看新闻累计得金币" + maxCount + "次可提现1元")
        if (bitmap != null && progressView != null) {
            progressView.setImageBitmap(bitmap)
        }
        okView?.setOnClickListener(GuideDismissListener(dialog))
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        return dialog
    }



    /**
     * points and type are passed to TaskFinishedExamineAdDialog in the opposite order from this
     * method's parameters.
     */
    fun createTaskFinishedDialog(act: Activity, points: Int, type: TaskAward): Dialog {
        return TaskFinishedExamineAdDialog(act, type, points)
    }

    /**
     * Shows a red-envelope dialog that back and outside touch cannot close. It fills a news list
     * from cache or network, flips the first envelope automatically when shown, and lets the user
     * flip the other two. One coin flip decides which of envelopes two and three may request the
     * reward: RedTwo requests it when isCanRed is false and RedThree when it is true, so only one
     * of them can trigger the task per dialog.
     */
    fun createRedBagShowDialog(act: Activity, points: Int): Dialog {
        val dialog = AppCompatDialog(act, R.style.commonDialog)
        dialog.setContentView(R.layout.dialog_new_share_red_bag)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val closeView = dialog.findViewById<ImageView>(R.id.iv_close)
        val contentView = dialog.findViewById<RecyclerView>(R.id.rv_content)
        contentView?.layoutManager = LinearLayoutManager(act)
        val adapter = NewShareAdapter(act)
        contentView?.adapter = adapter
        // The share-articles task's totalScore, or 0 when there is no status, is shown on every
        // news item.
        val bean = TaskManager.instance.getTaskStatus(Enums.TaskType.SHARE_ARTICLES_READ)
        val score = bean?.totalScore ?: 0

        //五分钟内不重新拉取新闻数据，直接使用缓存的新闻
        if (TimeManager.getInstance().currentMillis() - AppPrefs.getCateTime("shareNews") <= 5 * 60 * 1000 && AppPrefs.getRefreshNewsList().isNotEmpty()) {
            try {
                loadShareNews(AppPrefs.getRefreshNewsList(), score.toString(), adapter)
            } catch (e: Exception) {
                log("Error", "open spress cache error $e")
            }
        } else {
            // Asks for 20 items. ShareNewsObserver fills the adapter and, on success, stores the
            // response and its timestamp for the cache check above.
            ApiRepository().refreshNewsList("toutiao", 20, ShareNewsObserver(score, adapter, CommonObserver.dtNewInterface))
        }
        closeView?.setOnClickListener(DialogDismissListener(dialog))
        val redOneView = dialog.findViewById<ImageView>(R.id.iv_red_one)
        // The first envelope has no click listener. It flips once when the dialog appears, and its
        // reward dialog uses the points argument.
        dialog.setOnShowListener(RedBagShowListener(redOneView, act, points))
        val random = Random()
        // Drawn once per dialog and shared by both clickable envelopes, which test it with
        // opposite conditions.
        val isCanRed = random.nextBoolean()
        val redTwoView = dialog.findViewById<ImageView>(R.id.iv_red_two)
        redTwoView?.setOnClickListener(RedTwoClickListener(redTwoView, isCanRed, act))
        val redThreeView = dialog.findViewById<ImageView>(R.id.tv_red_three)
        redThreeView?.setOnClickListener(RedThreeClickListener(redThreeView, isCanRed, act))
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // This builder calls show() itself before returning the dialog.
        dialog.show()
        return dialog
    }

    /**
     * Parses the NewsList array, keeps at most the first 10 entries, and replaces the adapter's
     * data. Each SourceUrl is passed through decryptText. The image is the first small image, else
     * the first large image, else an empty string. Bad JSON or a missing array makes this throw,
     * and each caller wraps the call in try/catch.
     */
    private fun loadShareNews(json: String, score: String, adapter: NewShareAdapter) {
        val array = JSONObject(json).optJSONArray("NewsList")
        var count = array.length()
        val datas = ArrayList<NewsItemBean>()
        if (count > 0) {
            val random = Random()
            // Example: a 25-item list yields 10 rows, while a 3-item list yields 3.
            if (count > 10) {
                count = 10
            }
            for (i in 0 until count) {
                val one = array.getJSONObject(i)
                val title = one.optString("Title")
                val sourceUrl = decryptText(one.optString("SourceUrl"), true)
                val imagesArray = one.optJSONArray("ImagesList")
                val largeImagesArray = one.optJSONArray("LargeImagesList")
                //暂时依次获取小图和大图中，第一张图片
                val image = when {
                    imagesArray.length() > 0 -> {
                        imagesArray.getJSONObject(0).optString("ImgPath")
                    }
                    largeImagesArray.length() > 0 -> {
                        largeImagesArray.getJSONObject(0).optString("ImgPath")
                    }
                    else -> ""
                }
                //[20000,100000]之间的随机数
                val count = random.nextInt(100000 - 20000 + 1) + 20000
                datas.add(NewsItemBean(title, sourceUrl, image, score.toString(), count.toString()))
            }
        }
        // Runs even when the array is empty, so an empty NewsList clears any earlier rows.
        adapter.updateData(datas)
    }

    /**
     * Builds a one-second full turn about the Y axis with ease-in-out timing, or returns null for
     * a null view. Callers attach their listeners and start it themselves; with a null result
     * their ?. calls do nothing.
     */
    private fun createRotationAnimator(view: View?): Animator? {
        if (view == null) return null
        val objectAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f)
        objectAnimator.duration = 1000
        objectAnimator.interpolator = AccelerateDecelerateInterpolator()
        return objectAnimator
    }

    /**
     * Shown at once. Neither back press nor an outside touch closes it, so closing relies on calls
     * to dismiss(), for example on the returned dialog.
     */
    fun showInviteFriendDialog(act: Activity): Dialog {
        val dialog = InviteFriendShareDialog(act)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }



    /**
     * Same handling as showInviteFriendDialog: shown immediately, not cancellable, and returned to
     * the caller.
     */
    fun showSunIncomeDialog(act: Activity, bitmap: Bitmap): Dialog {
        val dialog = SunIncomeShareDialog(act, bitmap)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    /**
     * The month picker's range runs from January of the year set below up to the current moment,
     * and it opens on the current month. Looping scroll is off, so the wheels stop at the range
     * ends.
     */
    fun showMonthPicker(context: Context, hander: DateTimePicker.ResultHandler) {
        val picker = DateTimePicker.Builder(context)
                .setTitle("请选择月份")
                .setOk("确定").setCancel("取消").setLoopScroll(false)
                .setCancelTextColor(context.resources.getColor(R.color.gray_99))
                .setOkTextColor(context.resources.getColor(R.color.themeColor))
                .setTextColor(context.resources.getColor(R.color.gray_99))
                .setSelectedTextColor(context.resources.getColor(R.color.commonTextColor))
                .setHeaderBackgroundColor(context.resources.getColor(R.color.white))
                .setBodyBackgroundColor(context.resources.getColor(R.color.white))
                .setSegmentingLineColor(context.resources.getColor(R.color.white))
                .setShowType(DateTimePicker.ShowType.MONTH)

        //设置可选日期
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, 2019)
        // Calendar months are zero-based, so 0 is January. Only year and month are changed; the
        // other fields keep the current values.
        calendar.set(Calendar.MONTH, 0)

        val startDate = calendar.time
        val endDate = Date(System.currentTimeMillis())

        val dateTimePicker = DateTimePicker(context, hander, startDate, endDate, picker)
        dateTimePicker.show(endDate)
    }

    /**
     * Minute-precision picker limited to the next three days, opened at the current moment.
     */
    fun showTimePicker(context: Context, hander: DateTimePicker.ResultHandler) {
        val picker = DateTimePicker.Builder(context)
                .setTitle("请选择时间")
                .setOk("确定").setCancel("取消").setLoopScroll(false)
                .setCancelTextColor(context.resources.getColor(R.color.gray_99))
                .setOkTextColor(context.resources.getColor(R.color.themeColor))
                .setTextColor(context.resources.getColor(R.color.gray_99))
                .setSelectedTextColor(context.resources.getColor(R.color.commonTextColor))
                .setHeaderBackgroundColor(context.resources.getColor(R.color.white))
                .setBodyBackgroundColor(context.resources.getColor(R.color.white))
                .setSegmentingLineColor(context.resources.getColor(R.color.white))
                .setShowType(DateTimePicker.ShowType.MINUTE)

        val startDate = Date(System.currentTimeMillis())
        // The L on the last factor makes the product a Long. 1000*60*60*24 is 86,400,000 and fits
        // in an Int, and times 3 gives 259,200,000 ms, or three days.
        val endDate = Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3L)

        val dateTimePicker = DateTimePicker(context, hander, startDate, endDate, picker)
        dateTimePicker.show(startDate)
    }

    /**
     * Shows the privilege dialog at most once per calendar day, as judged by TimeUtils.isSameDay,
     * and never to users whose vipStates is above 0; missing user info counts as 0. The show time
     * is stored only when the dialog actually appears, so a VIP skip lets the check run again on
     * the next call.
     */
    fun showGetPrivilegeDialog(act: Activity){
        val lastShowTime = AppPrefs.getCateTime(GetPrivilegeDialog.SHOWTIME)
        val currentTime = System.currentTimeMillis()
        if (!TimeUtils.isSameDay(lastShowTime, currentTime)) {
            val vipStates = getUserInfo()?.vipStates ?: 0
            if (vipStates > 0) {
                return
            }
            val dialog = GetPrivilegeDialog(act)
            dialog.show()
            AppPrefs.setCateTime(GetPrivilegeDialog.SHOWTIME, currentTime)
        }
    }

    /**
     * Maps userType to the platform label used in analytics action names. Types 2 and 3 get their
     * own labels, and any other value, such as 0 or 1, falls back to the third.
     */
    private fun platformName(type: Int): String {
        return when (type) {
            2 -> "京东"
            3 -> "拼多多"
            else -> "淘宝"
        }
    }

    /**
     * Search closes the dialog before opening the search screen for the chosen platform. Buy
     * leaves closing to listener.onConfirm, which receives the dialog, and then reports the click.
     */
    private class NoRebateSearchClick(private val bean: TbkGoodsItemsInfoBean,
                              private val context: Context,
                              private val tkl: ItemCouponBean,
                              private val listener: OnItemDiscountListener) : NoRebateDialog.SearchClick {
        override fun onSearchClick(dialog: AppCompatDialog, platform: Platform) {
            dialog.dismiss()
            openMoreSearch(bean, context, tkl, platform)
        }

        override fun onBuyClick(dialog: AppCompatDialog) {
            listener.onConfirm(dialog)
            //埋点
            reportReceiveDiscountClick(bean, tkl)
        }
    }

    /**
     * Same behaviour as NoRebateSearchClick, implementing the LowRebateDialog callback instead.
     */
    private class LowRebateSearchClick(private val bean: TbkGoodsItemsInfoBean,
                               private val context: Context,
                               private val tkl: ItemCouponBean,
                               private val listener: OnItemDiscountListener) : LowRebateDialog.SearchClick {
        override fun onSearchClick(dialog: AppCompatDialog, platform: Platform) {
            dialog.dismiss()
            openMoreSearch(bean, context, tkl, platform)
        }

        override fun onBuyClick(dialog: AppCompatDialog) {
            listener.onConfirm(dialog)
            reportReceiveDiscountClick(bean, tkl)
        }
    }

    /**
     * Any failure code opens the auth-failed dialog, which offers a retry. Success shows a toast,
     * and a second-auth request does nothing.
     */
    private class TbLoginCallback(private val activity: Activity) : AlibcManager.TbLoginCbk {
        override fun onLoginFailure(p0: Int, p1: String?) {
            showAuthFailedDialog(activity)
        }

        override fun onSecondAuthRequired() {
        }

        override fun onLoginSuccess(p0: Int) {
            CommonUtils.toast("淘宝授权成功")
        }

    }

    /**
     * As TbLoginCallback, but it calls function after the success toast, so the caller's follow-up
     * runs only on success.
     */
    private class TbLoginThenCallback(private val function: () -> Unit,
                              private val activity: Activity) : AlibcManager.TbLoginCbk {
        override fun onLoginFailure(p0: Int, p1: String?) {
            showAuthFailedDialog(activity)
        }

        override fun onSecondAuthRequired() {

        }

        override fun onLoginSuccess(p0: Int) {
            CommonUtils.toast("淘宝授权成功")
            function()
        }

    }

    /**
     * Clears the cached no-login dialog on every dismissal, by button or otherwise, so the next
     * showNoLoginDialog builds a fresh dialog for its activity.
     */
    private object DismissResetListener: DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            noLoginDialog = null
        }
    }

    /**
     * Opens the login screen with the caller's extras, or with a new empty Bundle when none were
     * given. With withType, key "type" is set to 3578 on that same Bundle instance, so a
     * caller-supplied Bundle keeps the entry afterwards.
     */
    private class LoginBtnClickCallback(private var extras: Bundle?,
                                private val withType: Boolean, private val activity: Activity) : TbNoLoginDialog.BtnClickCallback {
        override fun toLoginClick(dialog: Dialog) {
            if (extras == null) {
                extras = Bundle()
            }
            if (withType) {
                extras!!.putInt("type", 3578)
                LoginActivity2.launch(activity, extras!!)
            } else {
                LoginActivity2.launch(activity, extras!!)
            }
            // Dismissing after the launch also fires DismissResetListener, which releases the
            // cached dialog.
            dialog.dismiss()
        }
    }

    private class ToAuthLoginCallback(private val activity: Activity) : ToAuthDialog.BtnClickCallback {
        override fun toLoginClick(dialog: Dialog) {
            dialog.dismiss()
            loginTaobao(activity)
        }
    }

    /**
     * Dismisses first, then starts the login that runs function only on success.
     */
    private class ToAuthLoginThenCallback(private val activity: Activity,
                                  private val function: () -> Unit) : ToAuthDialog.BtnClickCallback {
        override fun toLoginClick(dialog: Dialog) {
            dialog.dismiss()
            loginTaobaoThen(activity, function)
        }
    }

    /**
     * Shared by every loading-dialog dismissal. The no-argument Handler constructor binds it to
     * the Looper of the thread that first initializes this object.
     */
    private var handler = Handler()
    /**
     * The single no-login dialog. It is non-null from its creation until DismissResetListener
     * runs.
     */
    private var noLoginDialog: TbNoLoginDialog? = null


    /**
     * The retry starts a plain login; failing again reopens this dialog through TbLoginCallback.
     */
    private class ReAuthCallback(private val activity: Activity) : TbAuthFaildDialog.BtnClickCallback {
        override fun toReAuth(dialog: Dialog) {
            dialog.dismiss()
            loginTaobao(activity)
        }
    }

    /**
     * Runs 50 ms after the loading dialog appears. For a BaseActivity it registers a state
     * listener: a later resume dismisses the dialog at once, and a later pause dismisses it 50 ms
     * afterwards, both only while the activity is alive. For any other activity the dialog closes
     * 600 ms after this runs, about 650 ms after it was shown.
     */
    private class LoadingDismissRunnable(private val activity: Activity, private val dialog: TbAuthLoadingDialog?) : Runnable {
        override fun run() {
            if (activity is BaseActivity) {
                activity.addOnActivityStateListener(object : BaseActivity.OnActivityStateListener {
                    override fun onActivityResume() {
                        if (NavBarUtils.isActivityAlive(activity)) {
                            dialog?.dismiss()
                        }
                    }

                    override fun onActivityPause() {
                        if (NavBarUtils.isActivityAlive(activity)) {
                            handler.postDelayed({
                                dialog?.dismiss()
                            }, 50)

                        }
                    }
                })
            } else {
                handler.postDelayed({
                    if (NavBarUtils.isActivityAlive(activity)) {
                        dialog?.dismiss()
                    }
                }, 600)
            }

        }
    }

    /**
     * The news-tab event is posted on the same click, before the dialog is dismissed and act is
     * finished.
     */
    private class ReadGuideClickListener(private val dialog: AppCompatDialog, private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View?) {
            RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.NEWS))
            dialog.dismiss()
            activity.finish()
        }
    }

    private class GuideDismissListener(private val dialog: AppCompatDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Receives the network news for the red-envelope dialog, using the score and adapter captured
     * when the request was made.
     */
    private class ShareNewsObserver(private val score: Int, private val adapter: NewShareAdapter, type: Int) : CommonObserver(type) {
        override fun onSuccess(retString: String) {
            // The response is parsed before it is stored and timestamped. A parse failure is only
            // logged, nothing is stored, and the adapter keeps its previous data.
            try {
                loadShareNews(retString, score.toString(), adapter)
                AppPrefs.setRefreshNewsList(retString)
                AppPrefs.setCateTime("shareNews", TimeManager.getInstance().currentMillis())
            } catch (e: Exception) {
                log("Error", "open spress error $e")
            }

        }

        /**
         * Error code "-10000" falls back to whatever list is stored in AppPrefs, with no age
         * check. Any other code is only logged, and the list stays empty.
         */
        override fun onError(ercd: String, msg: String) {
            if (ercd == "-10000") {
                try {
                    val json = AppPrefs.getRefreshNewsList()
                    loadShareNews(json, score.toString(), adapter)
                } catch (e: Exception) {
                    log("Error", "open spress cache error $e")
                }
            } else {
                log("Error", "open spress get error $ercd $msg")
            }
        }
    }

    /**
     * Close-button handler. Because back and outside touch are disabled, it is the only control in
     * the red-envelope dialog that closes it.
     */
    private class DialogDismissListener(private val dialog: AppCompatDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Flips the first envelope each time the dialog is shown. When the flip ends, it swaps in the
     * opened image and shows a task-finished dialog with the given points, without requesting any
     * task.
     */
    private class RedBagShowListener(private val view: ImageView?, private val activity: Activity, private val points: Int) : DialogInterface.OnShowListener {
        override fun onShow(dialogInterface: DialogInterface?) {
            val animator = createRotationAnimator(view)
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    view?.setImageResource(R.drawable.icon_news_share_gold_sel)
                    createTaskFinishedDialog(activity, points, TaskAward.C_OPEN_BAG).show()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {}
            })
            animator?.start()
        }
    }

    /**
     * Disables the view first, so further taps cannot start more flips. When the flip ends, it
     * shows the opened image and requests the envelope task only if the task can complete and
     * isWinner is false. A reward dialog follows only for a non-zero integral.
     */
    private class RedTwoClickListener(private val image: ImageView, private val isWinner: Boolean, private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View?) {
            image.isEnabled = false
            val animator = createRotationAnimator(image)
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    image.setImageResource(R.drawable.icon_news_share_gold_sel)
                    val taskInfo = TaskManager.instance.getTaskInfo(Enums.TaskType.OPEN_RED_ENVELOPE)
                    if (taskInfo.isCanComplete && !isWinner) {
                        TaskManager.instance.requestTask(Enums.TaskType.OPEN_RED_ENVELOPE, taskResult = object : TaskManager.ITaskResult {
                            override fun onMessage(msg: String) {}

                            override fun onIntegralGained(integral: Int) {
                                if (integral == 0) return
                                createTaskFinishedDialog(activity, integral, TaskAward.C_OPEN_BAG).show()
                            }

                            override fun onError(msg: String) {}
                        })
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}

            })
            animator?.start()
        }
    }

    /**
     * Mirror of RedTwoClickListener with the isWinner test inverted. Because both receive the same
     * coin flip, only one of the two envelopes can request the task.
     */
    private class RedThreeClickListener(private val image: ImageView, private val isWinner: Boolean, private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View?) {
            image.isEnabled = false
            val animator = createRotationAnimator(image)
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    image.setImageResource(R.drawable.icon_news_share_gold_sel)
                    val taskInfo = TaskManager.instance.getTaskInfo(Enums.TaskType.OPEN_RED_ENVELOPE)
                    if (taskInfo.isCanComplete && isWinner) {
                        TaskManager.instance.requestTask(Enums.TaskType.OPEN_RED_ENVELOPE, taskResult = object : TaskManager.ITaskResult {
                            override fun onMessage(msg: String) {}

                            override fun onIntegralGained(integral: Int) {
                                if (integral == 0) return
                                createTaskFinishedDialog(activity, integral, TaskAward.C_OPEN_BAG).show()
                            }

                            override fun onError(msg: String) {}
                        })
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}

            })
            animator?.start()
        }
    }

   /**
    * Confirm opens the withdraw screen unless the shared lastClickTime is under 800 ms old. It
    * then always posts LoginStateEvent and dismisses. Example: a second tap 500 ms after the first
    * skips the launch but still posts the event and closes the dialog.
    */
   private class NewUserRedPackageCallback(private val activity: Activity) : NewUserRedPackageDialog.BtnClickCallback {

        override fun onConfirmBtnClick(dialog: Dialog) {

            val context = activity
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(context, RebateWithdrawActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                // Updated only when the screen is actually launched, so skipped taps do not extend
                // the 800 ms window.
                lastClickTime = System.currentTimeMillis()
            }
            RxBus.post(LoginStateEvent())
            dialog.dismiss()
        }

        override fun onCancelBtnClick(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    private class ShareOfficialClickListener(private val dialog: AppCompatDialog, private val listener: ShareTbkOfficialListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
            listener.onShareSuccess()
        }
    }

    private class ShareOfficialCircleClickListener(private val dialog: AppCompatDialog, private val listener: ShareTbkOfficialListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
            listener.onShareCancel()
        }
    }

    private class ShareOfficialQqClickListener(private val dialog: AppCompatDialog, private val listener: ShareTbkOfficialListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
            listener.onShareFailed()
        }
    }
}
