/*
 * Connects a BrowserActivity to app-wide RxBus events and to a few background jobs.
 * subscribeEvents() stores one Disposable per event type in a field, and release() disposes those
 * same fields, so subscribeEvents() must run before release() for anything to be torn down. Every
 * handler is moved to the main thread with observeOn, which lets them touch views, dialogs and a
 * main-looper Handler directly. The last TaskStateEvent is cached so that an
 * ActivityHallUpdatedEvent can replay it, and the free-buy flags build up across events for the
 * life of the presenter.
 */
package com.torromex.ui.index

import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.litesuits.common.utils.HandlerUtil
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.constant.Enums
import com.torromex.data.enums.RxEvent
import com.torromex.db.DatabaseManager
import com.torromex.db.dao.DownloadFileBeanDao
import com.torromex.ext.getUserInfo
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.isWifiConnected
import com.torromex.fragment.HomeMineFragment
import com.torromex.analytics.GaManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.Act100Manager
import com.torromex.manager.NotificationHelper
import com.torromex.manager.TKLParseUtils
import com.torromex.manager.task.TaskManager
import com.torromex.net.download.DownloadFileBeanState
import com.torromex.presenter.ConfigPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.ActivityHallUpdatedEvent
import com.torromex.rx.event.DownloadQueueChangedEvent
import com.torromex.rx.event.FreeBuyShowEvent
import com.torromex.rx.event.InviteStateEvent
import com.torromex.rx.event.LaunchActType
import com.torromex.rx.event.LoginStateEvent
import com.torromex.rx.event.MineTabEvent
import com.torromex.rx.event.NotifyPermissionEvent
import com.torromex.rx.event.RemoveEvent
import com.torromex.rx.event.ShowGuideActDialogEvent
import com.torromex.rx.event.TaskStateEvent
import com.torromex.rx.event.TaskStatusEvent
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.service.ServiceManager
import com.torromex.widget.guide_dialog.GuideArticleDialog
import com.calsavik.base.util.TimeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.wtking.greendao.ext.DaoUtils
import org.jetbrains.anko.doAsync

/**
 * Holds the activity only for view lookups and callbacks; the presenter outlives nothing itself
 * and relies on release() being called from the activity's teardown.
 */
class BrowserPresenter(mAct: BrowserActivity) {

    private var downloadQueueSub: Disposable? = null

    private var taskStatusSub: Disposable? = null

    private var emptyEventSub: Disposable? = null
    private var taskStateSub: Disposable? = null

    
    private var freeBuySub: Disposable? = null
    private var showGuideSub: Disposable? = null

    private var removeEventSub: Disposable? = null

    
    /**
     * Incremented once for each FREEBUY launch event that arrives while user info is present; the
     * not-logged-in path returns before reaching the increment.
     */
    private var freeBuyCount: Int = 0
    interface SplashFinish {
        fun splashFinish()
    }

    val activity: BrowserActivity = mAct

    /**
     * Lets the very first onResume() call only clear this flag, so the throttle check starts from
     * the second resume onward.
     */
    private var isFirstResume = true

    /**
     * Tears down everything subscribeEvents() and the activity set up; each Disposable is checked
     * for null and for isDisposed, so fields never subscribed are skipped. netReceiver is
     * unregistered whenever it is non-null, and Android throws IllegalArgumentException for a
     * receiver that is not registered, so this expects one call per registration.
     */
    fun release() {
        TKLParseUtils.release()
        GaManager.release()
        ServiceManager.INSTANCE.stopLocalWebService()
        loginStateSub?.let { if (!it.isDisposed) it.dispose() }
        downloadQueueSub?.let { if (!it.isDisposed) it.dispose() }
        taskStatusSub?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        activity.netReceiver?.let {
            activity.unregisterReceiver(it)
        }

        emptyEventSub?.let { if (!it.isDisposed) it.dispose() }
        taskStateSub?.let { if (!it.isDisposed) it.dispose() }

        inviteStateSub?.let { if (!it.isDisposed) it.dispose() }
        toBrowserSub?.let { if (!it.isDisposed) it.dispose() }

        showGuideSub?.let { if (!it.isDisposed) it.dispose() }
        freeBuySub?.let { if (!it.isDisposed) it.dispose() }
        removeEventSub?.let { if (!it.isDisposed) it.dispose() }
        activityHallSub?.let { if (!it.isDisposed) it.dispose() }
        activity.updateDialog?.dismiss()
    }


    /**
     * Runs on a background thread through doAsync, inside a single transaction on an async DAO
     * session, so all rows change together or not at all. The !! makes the background task throw
     * if DatabaseManager has no session yet.
     */
    fun changeUnDownloadSuccessTaskToPauseState() {

        doAsync {
            val daoSession = DatabaseManager.getSession()!!
            daoSession.startAsyncSession().runInTx {
                // Matches rows by the enum ordinal stored in the State column, so reordering
                // DownloadFileBeanState would change which stored rows are selected here.
                val list = DaoUtils.queryBuilder(daoSession.downloadFileBeanDao).where(
                        DownloadFileBeanDao.Properties.State.`in`(
                                DownloadFileBeanState.DOWNLOADING.ordinal, DownloadFileBeanState.WAITTODOWNLOAD.ordinal
                        )
                ).list()
                if (!list.isEmpty()) {
                    for (downloadFileBean in list) {
                        // Every row that was downloading or queued is moved to the paused ordinal
                        // and written back one at a time through DaoUtils.update.
                        downloadFileBean.setState(DownloadFileBeanState.PAUSEDOWNLOAD.ordinal)
                        DaoUtils.update(daoSession.downloadFileBeanDao, downloadFileBean)
                    }
                }
            }
        }
    }

    /**
     * Also called by the login-state handler, so a login event that arrives before the first real
     * resume only consumes isFirstResume.
     */
    fun onResume() {
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // Outside the throttle window the running task's legacy state is released; inside it, only
        // a log line is written.
        if (!TimeUtils.isWithinThrottleWindow()) {
            LogUtils.info(this, "")
            TaskManager.running.releaseLegacy()
        } else {
            LogUtils.info(this, "")
        }
    }

    fun subscribeEvents() {
        
        

        // Any FreeBuyShowEvent, whatever its contents, triggers a config request for the
        // member-level key.
        freeBuySub = RxBus.toFlowable(FreeBuyShowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    activity.requestConfig(ConfigPresenter.memberLevelKey)
                })

        showGuideSub = RxBus.toFlowable(ShowGuideActDialogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    val type = event.actype
                    // Events with a null actype are ignored, and so is any type other than the
                    // three handled below.
                    type?.let {
                        when (it) {
                            LaunchActType.ARTICLE_GUIDE -> {
                                GuideArticleDialog(activity).show()
                            }
                            LaunchActType.ACT_100 -> {
                                // The active flag is set only when the activity has already been
                                // shown, but showAct100() runs in both cases.
                                if (Act100Manager.isActShown()) {
                                    Act100Manager.setActive(true)
                                }
                                activity.showAct100()
                            }
                            LaunchActType.FREEBUY -> {

                                // Without user info, the free-buy view is shown after 500 ms and
                                // the handler returns early, so the counter and flags stay as they
                                // are. Handler() binds to this thread's looper, which is the main
                                // one because of observeOn.
                                if (activity.getUserInfo() == null) {
                                    Handler().postDelayed({
                                        activity.showFreeBuy()
                                    }, 500)
                                    return@subscribe
                                }
                                freeBuyCount++

                                if (!actSoldOut) {
                                    actSoldOut = event.actSoldOut
                                }
                                if (!useFreeBuy) {
                                    useFreeBuy = event.useFreeBuy
                                }
                                LogUtils.debug(this@BrowserPresenter, "showGuideFreeBuyDialog", "showGuideFreeBuyDialog:actSoldOut-" + actSoldOut + " mUseFreeBuy-" + useFreeBuy)
                                if (!actSoldOut && !useFreeBuy) {
                                    activity.requestConfig(ConfigPresenter.queryKey)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                })

        // Calls onResume() whenever either connectivity check passes; Wi-Fi and other networks
        // lead to the same call.
        loginStateSub = RxBus.toFlowable(LoginStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (activity.isWifiConnected()) {
                        onResume()
                    } else if (activity.isNetworkAvailable()) {
                        onResume()
                    }
                })
        downloadQueueSub = RxBus.toFlowable(DownloadQueueChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    activity.refreshDownloadQueue()
                })
        taskStatusSub = RxBus.toFlowable(TaskStatusEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({})

        // Shows the prompt only when notifications are disabled and the stored preference still
        // allows asking. Both buttons clear that preference, so the prompt stops after the user
        // answers; dismissing it with Back leaves the preference set.
        emptyEventSub = RxBus.toFlowable(NotifyPermissionEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!NotificationHelper.instance.areNotificationsEnabled(activity) && AppPrefs.instance.isNotifyOpenPermission()) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("开启通知")
                    builder.setMessage("新闻热门事件第一时间知道，去设置开启通知")
                    builder.setPositiveButton("去设置") { di, _ ->
                        NotificationHelper.instance.openNotificationSettings(activity)
                        AppPrefs.instance.setNotifyOpenPermission(false)
                        di.dismiss()
                    }
                    builder.setNegativeButton("取消") { di, _ ->
                        AppPrefs.instance.setNotifyOpenPermission(false)
                        di.dismiss()
                    }
                    // Touches outside the dialog do not close it, which pushes the user toward one
                    // of the two buttons.
                    builder.show().setCanceledOnTouchOutside(false)
                }
            } else {
                TODO("VERSION.SDK_INT < KITKAT")
            }
        })


        // The event is stored before it is handled so the activity-hall handler can replay the
        // most recent one.
        taskStateSub = RxBus.toFlowable(TaskStateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            taskStateEvent = it
            handleTaskState(it)
        })
        // Marks the running task as active, then re-runs the task-state handling with the cached
        // event; nothing is replayed if no TaskStateEvent has arrived yet.
        activityHallSub = RxBus.toFlowable(ActivityHallUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            TaskManager.running.isRunning = true
            taskStateEvent?.let {
                handleTaskState(it)
            }
        })
        // Both invite views are shown or hidden together; the safe calls skip a view missing from
        // the current layout.
        inviteStateSub = RxBus.toFlowable(InviteStateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            when (it.rxEvent) {
                RxEvent.InviteEnable -> {
                    activity.findViewById<View>(R.id.rl_main_more_weight)?.visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.mineInviteBox)?.visibility = View.VISIBLE
                }

                RxEvent.InviteUnEnable -> {
                    activity.findViewById<View>(R.id.rl_main_more_weight)?.visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.mineInviteBox)?.visibility = View.GONE
                }

                else -> {
                }
            }

        })
        toBrowserSub = RxBus.toFlowable(ToBrowserFragmentEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            activity.switchMainFragment(it.type)
        })
        // MineTabEvent is always re-posted. Unless onlyRemove is set, the handler also switches to
        // the ME tab and, 1000 ms later, asks the page being shown (page 0 if homePages is null)
        // to show its Act100 entry, but only when that page is a HomeMineFragment.
        removeEventSub = RxBus.toFlowable(RemoveEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            RxBus.post(MineTabEvent())
            if (!it.onlyRemove) {
                activity.switchMainFragment(Enums.MainFragmentType.ME)
                
                HandlerUtil.HANDLER.postDelayed({
                    var currentItem = activity.homePages?.getShowPage() ?: 0
                    val frg = activity.homePages?.getCurFragment(currentItem)

                    if (frg is HomeMineFragment) {
                        frg.showAct100EnterAcount()
                    }
                }, 1000)

            }
        })
    }


    /**
     * Written only by the task-state subscription and read by the activity-hall subscription; both
     * run on the main thread.
     */
    private var taskStateEvent: TaskStateEvent? = null

    private var actSoldOut = false

    private var useFreeBuy = false


    /**
     * Does nothing when the running task has no sign info. It looks up the day status whose
     * dayCount equals dayLocation, and signIn is null when no day matches, which the comparison
     * treats as not signed in.
     */
    private fun handleTaskState(taskState: TaskStateEvent) {
        val sign = TaskManager.running.signInfo
        sign?.let {
            val day = it.dayLocation
            val s = it.daysStatus.firstOrNull { it.dayCount == day }
            val signIn = s?.isDone
            val token = AppPrefs.instance.getLoginToken()
            LogUtils.debug(this@BrowserPresenter, "接收到任务改变", "token-->" + token.isNotEmpty() + "" + signIn + " \nday-->" + day + "\n sign-->" + s?.dayCount + "" + TaskManager.running.isRunning)
            if (token.isNotEmpty() && signIn != true && TaskManager.running.isRunning) {
            }
        }
    }

    /**
     * These subscription fields are declared here but are assigned in subscribeEvents() and
     * disposed in release() like the ones above.
     */
    private var inviteStateSub: Disposable? = null
    private var activityHallSub: Disposable? = null
    private var toBrowserSub: Disposable? = null


    private var loginStateSub: Disposable? = null
}
