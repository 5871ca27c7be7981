/*
 * Provides a single process-wide task manager that mostly delegates to TaskDataManager for stored
 * task data, to TaskManager2 for id and range conversions and defaults, and to the user-info
 * extension functions. It also keeps a running flag and restarts a 20-second RxTimerUtil timer
 * whose tick asks TaskManager2 to schedule a retry. Several JvmName annotations keep property
 * accessors from clashing with the explicit getter and setter methods of the same names. The two
 * deprecated request methods have empty bodies.
 */
package com.torromex.manager.task

import com.torromex.ext.getUserInfo
import com.torromex.ext.saveUserInfo
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.data.TaskInfo
import com.torromex.data.TaskSignInfo
import com.torromex.db.bean.TaskBaseBean
import com.torromex.db.bean.TaskStatusBean
import com.torromex.db.bean.UserInfo
import com.torromex.widget.integral_progress.bean.IntegralProgressBean
import com.calsavik.base.util.RxTimerUtil

@Suppress("unused")
class TaskManager private constructor() {

    /**
     * Plain flag; isRunning reads and writes this same field, while the companion's running is the
     * shared instance, not this flag.
     */
    var running = false

    var isRunning: Boolean
        get() = running
        /**
         * Renamed because the setter would otherwise be setRunning, the same JVM name as the
         * setter of running.
         */
        @JvmName("isRunningValue") set(value) {
            running = value
        }

    /**
     * Renamed so the getter does not clash with the explicit getSignInfo() method.
     */
    val signInfo: TaskSignInfo?
        @JvmName("signInfoValue") get() = getSignInfo()

    var userInfo: UserInfo?
        @JvmName("userInfoValue") get() = getUserInfo()
        /**
         * Assigning null is ignored, so stored user info can't be cleared through this property.
         */
        @JvmName("userInfoValue") set(value) {
            value?.let { setUserInfo(it) }
        }

    fun refresh() {
        // Cancelling first keeps a second refresh from leaving an older timer alive alongside the
        // new one.
        RxTimerUtil.cancelTimer()
        // restart the 20 s timer that triggers the retry
        RxTimerUtil.startTimer(20000L, object : RxTimerUtil.IRxNext {
            override fun onTick(aLong: Long) {
                TaskManager2.scheduleRetry()
            }
        })
    }
    /**
     * Returns the task base expiry check unchanged.
     */
    fun isDataReady(): Boolean = TaskDataManager.instance.isTaskBaseExpired()
    /**
     * release clears all task data through TaskDataManager, while reset reloads the defaults
     * through TaskManager2.
     */
    fun release() { resetDaily() }
    fun reset() { TaskManager2.loadDefaultTasks() }
    fun getSignInfo(): TaskSignInfo? = TaskDataManager.instance.getTaskSignInfo()
    fun getTaskInfo(type: Enums.TaskType, orderNo: String? = null): TaskInfo = TaskManager2.getTaskInfo(type, orderNo)
    fun getTaskBase(): TaskBaseBean? = TaskDataManager.instance.getTaskBase()
    fun getTaskStatus(type: Enums.TaskType): TaskStatusBean? = TaskDataManager.instance.getTaskStatus(type)
    fun setProgress(type: Enums.TaskType, progress: IntegralProgressBean) { TaskDataManager.instance.saveIntegralProgress(type, progress) }
    fun getProgressBean(type: Enums.TaskType): IntegralProgressBean? = TaskDataManager.instance.getIntegralProgress(type)
    fun getTaskRange(type: Enums.TaskType): Pair<Float, Float>? = TaskManager2.getTaskValues(type)
    fun setTaskRange(type: Enums.TaskType, r1: Float, r2: Float) { TaskManager2.saveTaskValues(type, r1, r2) }
    fun getTaskType(id: Int): Enums.TaskType = TaskManager2.fromTaskId(id)
    /**
     * The list is copied first, so removals never change the caller's list.
     */
    fun processStatusList(list: List<TaskStatusBean>): List<TaskStatusBean> = TaskManager2.removeTaskTypes(list.toMutableList())
    fun getCompleteCount(): Int = TaskDataManager.instance.getPlayGameProgress()
    /**
     * The given code is added to the play-game progress counter read by getCompleteCount.
     */
    fun updateStatusCode(code: Int) { TaskDataManager.instance.addPlayGameProgress(code) }
    fun getUserInfo(): UserInfo? = SharkApp.instance.getUserInfo()
    fun setUserInfo(info: UserInfo) { saveUserInfo(info) }

    @Deprecated("积分系统移除了")
    fun requestTask(type: Enums.TaskType, orderNo: String? = null, attachData: String? = null, taskResult: ITaskResult) {}
    @Deprecated("积分系统已移除")
    fun releaseLegacy() {}

    /**
     * TaskSubmitObserver calls onIntegralGained with the points gained on success and onError with
     * the server message on failure.
     */
    interface ITaskResult {
        fun onIntegralGained(integral: Int)
        fun onError(msg: String)
        fun onMessage(msg: String)
    }

    private fun resetDaily() {
        TaskDataManager.instance.clearAll()
    }

    companion object {
        /**
         * Created once on first access, with initialization synchronized. The getter is renamed to
         * avoid clashing with getInstance().
         */
        @get:JvmName("instanceValue")
        val instance: TaskManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskManager() }

        fun getInstance(): TaskManager = instance

        /** The running task manager: the same single instance. */
        @get:JvmName("runningValue")
        val running: TaskManager
            get() = instance

        /**
         * Returns the same object as instance and getInstance().
         */
        fun getRunning(): TaskManager = instance
    }
}
