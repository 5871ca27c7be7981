/*
 * Keeps task state in a local database: summary totals, per-task status, sign-in days, daily
 * progress and completion history. Each method fetches the shared session from DatabaseManager and
 * asserts it is non-null. saveTaskStatusData rebuilds the summary, status and sign tables from
 * server data, and refreshTask later patches the coin total and marks progress; both announce
 * results on RxBus. Readers take the first row of a table as the current one. Progress rows are
 * looked up by task type id and count only on the same calendar day as their updateTimeStamp.
 */
package com.torromex.manager.task

import com.ali.auth.third.core.storage.aes.MD5
import com.torromex.logging.LogUtils
import com.torromex.constant.Enums
import com.torromex.data.TaskSignInfo
import com.torromex.data.TaskStatusData
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.TaskBaseBean
import com.torromex.db.bean.TaskHistoryBean
import com.torromex.db.bean.TaskProgressBean
import com.torromex.db.bean.TaskSignBean
import com.torromex.db.bean.TaskStatusBean
import com.torromex.db.bean.UserInfo
import com.torromex.db.dao.TaskHistoryBeanDao
import com.torromex.db.dao.TaskProgressBeanDao
import com.torromex.db.dao.TaskStatusBeanDao
import com.torromex.manager.task.TaskManager2.toTaskId
import com.torromex.rx.RxBus
import com.torromex.rx.event.ErrorEvent
import com.torromex.rx.event.TaskStateEvent
import com.torromex.widget.integral_progress.bean.IntegralProgressBean
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import net.wtking.db.util.DaoUtils

/**
 * Description: 任务信息本地存储模块
 */
object TaskDataManager {

    /**
     * Returns the object itself, so callers can use either instance-style or direct access to the
     * same singleton.
     */
    val instance: TaskDataManager
        get() = this

    /**
     * Writes an IntegralProgressBean into the progress table for one task type and stamps it with
     * the current time, which getIntegralProgress later uses to judge whether the row is from
     * today.
     */
    fun saveIntegralProgress(taskType: Enums.TaskType,progressBean: IntegralProgressBean){
        val daoSession = DatabaseManager.getSession()
        val mylist: MutableList<TaskProgressBean>? = daoSession!!.taskProgressBeanDao.queryBuilder().where(TaskProgressBeanDao.Properties.Type.eq(toTaskId(taskType))).build().list()
        var taskProgressBean:TaskProgressBean?
        if(mylist != null && mylist.size > 0){
            // The first existing row for this type is reused so the write replaces it rather than
            // adding a second row for the same type.
            taskProgressBean = mylist[0]
        }else{
            taskProgressBean = TaskProgressBean()
        }
        taskProgressBean.mDuration = progressBean.mDuration
        taskProgressBean.mMaxValue = progressBean.mMaxValue
        taskProgressBean.mCurValue = progressBean.mCurValue
        taskProgressBean.mInitProgress = progressBean.mInitProgress
        taskProgressBean.mChangeProgress = progressBean.mChangeProgress
        taskProgressBean.type = toTaskId(taskType)
        taskProgressBean.updateTimeStamp =
            TimeManager.getInstance().currentMillis()
        DaoUtils.insertOrReplace(daoSession.taskProgressBeanDao,taskProgressBean)
    }

    /**
     * Returns the stored progress for a task type only if it was saved on the current calendar
     * day; otherwise it returns null, including when no row exists.
     */
    fun getIntegralProgress(taskType: Enums.TaskType):IntegralProgressBean?{
        var progressBean: IntegralProgressBean? = null
        val daoSession = DatabaseManager.getSession()
        var taskProgressBean: TaskProgressBean? = null
        val mylist: MutableList<TaskProgressBean>? = daoSession!!.taskProgressBeanDao.queryBuilder().where(TaskProgressBeanDao.Properties.Type.eq(toTaskId(taskType))).build().list()
        if(mylist != null && mylist.isNotEmpty()){
            taskProgressBean = mylist[0]
        }
        if(taskProgressBean != null){
            if(TimeUtils.isSameDay(TimeManager.getInstance().currentMillis(),taskProgressBean.updateTimeStamp)){
                val maxValue = taskProgressBean.mMaxValue
                val curValue = taskProgressBean.mCurValue
                val initProgress = taskProgressBean.mInitProgress
                val changeProgress = taskProgressBean.mChangeProgress
                val duration = taskProgressBean.mDuration
                // The constructor takes duration first, then max, current, initial and change
                // values, which differs from the field order in the saver.
                progressBean = IntegralProgressBean(duration,maxValue,curValue,initProgress,changeProgress)
            }else{
                // A stored row from an earlier day is removed for this task type only, so the next
                // read for this type returns null until it is saved again.
                daoSession.taskProgressBeanDao.delete(taskProgressBean)
            }
        }
        return progressBean
    }



    /**
     * Applies a new coin total to the summary row and the first user row, then posts a SIGN, NOOB
     * or DAYS event depending on which group the task type belongs to; any exception becomes an
     * ErrorEvent instead.
     */
    fun refreshTask(taskType: Enums.TaskType, total: Int){
        LogUtils.info(this@TaskDataManager,"刷新某一个任务类型，总金币=->$total")
        try {
            val daoSession = DatabaseManager.getSession()!!
            // getTaskBase opens its own session lookup but returns an entity from the same DAO, so
            // update here writes the changed total back.
            var taskBaseBean = getTaskBase()
            if (taskBaseBean != null) {
                taskBaseBean.totalScore = total
                daoSession.taskBaseBeanDao.update(taskBaseBean)
            }

            val list: List<UserInfo> = daoSession.userInfoDao.loadAll()
            if (list.isNotEmpty() && list.size > 0) {
                val userInfo = list[0]
                userInfo.setGold(total)
                // Clearing the table before reinserting the first user row leaves at most one user
                // row afterwards, even if several existed.
                daoSession.userInfoDao.deleteAll()
                DaoUtils.insertOrReplace(daoSession.userInfoDao, list[0])
            }

            if (taskType == Enums.TaskType.SIGN) {
                val signList = daoSession.taskSignBeanDao.loadAll()
                val baseList = daoSession.taskBaseBeanDao.loadAll()
                // Reading the summary again after the update gives the current sign-in day; with
                // no summary row it falls back to day 1. For example, with dayLocation 3 only the
                // sign row whose dayCount is 3 is marked done.
                var location = if (baseList.isNotEmpty()) baseList[0].dayLocation else 1
                signList.forEach {
                    if (it.dayCount == location) {
                        it.setIsDone(true)
                    }
                }
                DaoUtils.insertOrReplace(daoSession.taskSignBeanDao, signList)

                // If the sign table is empty this is null, the `!!` throws, and the outer catch
                // posts an error event instead of the SIGN event.
                val info = getTaskSignInfo()!!
                val integer = info.dayLocation
                RxBus.post(TaskStateEvent(taskClassType = Enums.TaskClassType.SIGN, dayLocation = integer, isTaskAvailable = true, signList = signList))
            }
            else{
                // The same four noob task types as in getTaskStatusList decide the split; every
                // other stored status counts as a daily task.
                val taskList = daoSession.taskStatusBeanDao.loadAll()
                val mNoobTaskStatusBeanList = ArrayList<TaskStatusBean>()
                val mDayTaskStatusBeanList = ArrayList<TaskStatusBean>()
                taskList.forEach {
                    when (it.type) {
                        toTaskId(Enums.TaskType.USER_INFO),
                        toTaskId(Enums.TaskType.LOTTERY),
                        toTaskId(Enums.TaskType.INVITE_CODE),
                        toTaskId(Enums.TaskType.GOOD_REPUTTATION) -> {
                            mNoobTaskStatusBeanList.add(it)
                        }
                        else -> {
                            mDayTaskStatusBeanList.add(it)
                        }
                    }
                }
                // Only the group that contains the refreshed task type is posted, so listeners of
                // the other group get no event from this call.
                when(taskType){
                    Enums.TaskType.LOTTERY,Enums.TaskType.USER_INFO,Enums.TaskType.INVITE_CODE,Enums.TaskType.GOOD_REPUTTATION->{
                        RxBus.post(TaskStateEvent(taskClassType = Enums.TaskClassType.NOOB, noobStatusList = mNoobTaskStatusBeanList, isTaskAvailable = true))
                    }
                    else->{
                        // The daily list goes through TaskManager2.fillDurations before posting,
                        // while the noob list is posted as stored.
                        val fillList = TaskManager2.fillDurations(mDayTaskStatusBeanList)
                        RxBus.post(TaskStateEvent(taskClassType = Enums.TaskClassType.DAYS, dayStatusList = fillList, isTaskAvailable = true))
                    }
                }
            }
        }
        catch (e: Exception){
            RxBus.post(ErrorEvent(ErrorEvent.fourthValue()))
            LogUtils.error(this@TaskDataManager,"refreshTask","msg:${e.message}")
        }

    }



    /**
     * Returns the first row of the summary table, or null when the table is empty.
     */
    fun getTaskBase(): TaskBaseBean?{
        var taskBaseBean: TaskBaseBean? = null
        val daoSession = DatabaseManager.getSession()
        val list: List<TaskBaseBean> = daoSession!!.taskBaseBeanDao.loadAll()
        if (list.isNotEmpty() && list.size > 0) {
            taskBaseBean = list[0]
        }
        return taskBaseBean
    }

    /**
     * Pairs the sign-in day from the summary row (default 1) with a copy of all sign rows; returns
     * null when there are no sign rows or when any query throws.
     */
    fun getTaskSignInfo(): TaskSignInfo?{
        try {
            val daoSession = DatabaseManager.getSession()
            val list: List<TaskSignBean> = daoSession!!.taskSignBeanDao.loadAll()
            val baseList = daoSession.taskBaseBeanDao.loadAll()
            val location =
                if (baseList.isNotEmpty()) {
                    baseList[0].dayLocation
                }
                else {
                    1
                }
            var taskSignInfo: TaskSignInfo? = null
            if (list.isNotEmpty() && list.size > 0) {
                taskSignInfo = TaskSignInfo(location, list.toMutableList())
            }
            return taskSignInfo
        }catch (e:Exception){
            return null
        }
    }

    /**
     * Rebuilds local task state from a server response and then hands all built beans to
     * TaskManager2.postTaskEvent, whether or not they were stored.
     */
    fun saveTaskStatusData(taskStatusData: TaskStatusData,  isBindPhone: Boolean = true) {
        try {
            val daoSession = DatabaseManager.getSession()!!
            // 任务基础信息 ---------------------------------
            val taskBaseBean = TaskBaseBean().apply {
                // The summary row takes its user id from the first stored user, if any, so it must
                // be saved after the user info is in place to carry an id.
                updateTimeStamp = TimeManager.getInstance().currentMillis()
                totalScore = taskStatusData.data.totalIntegral
                dayLocation = taskStatusData.data.attendance.dayLocation
                val userInfoList = daoSession.userInfoDao.loadAll()
                if (userInfoList.isNotEmpty()) {
                    userID = userInfoList[0].userID
                }
            }
            // 任务状态信息 ---------------------------------
            val list1 = arrayListOf<TaskStatusBean>()
            // Noob and daily tasks are mapped field by field in the same way; they end up in one
            // status table and are told apart later only by their type id.
            taskStatusData.data.noobTasks.forEach {
                val taskStatusBean = TaskStatusBean().apply {
                    curCompleteNum = it.dayTurn
                    maxCompleteNum = it.maxTime
                    totalScore = it.goal
                    type = it.taskId
                    duration = it.duration
                    taskName = it.taskName
                    taskDesc = it.taskDesc
                    sort = it.sort
                    url = it.url
                    prefix = it.prefix
                    durationList = it.durationList
                }
                list1.add(taskStatusBean)
            }
            val list2 = arrayListOf<TaskStatusBean>()
            taskStatusData.data.dayTasks.forEach {
                val taskStatusBean = TaskStatusBean().apply {
                    curCompleteNum = it.dayTurn
                    maxCompleteNum = it.maxTime
                    totalScore = it.goal
                    type = it.taskId
                    duration = it.duration
                    taskName = it.taskName
                    taskDesc = it.taskDesc
                    sort = it.sort
                    url = it.url
                    prefix = it.prefix
                    durationList = it.durationList
                }
                list2.add(taskStatusBean)
            }
            // 任务签到状态信息 ---------------------------
            val list3 = arrayListOf<TaskSignBean>()
            taskStatusData.data.attendance.daysStatus.forEach {
                val taskSignBean = TaskSignBean().apply {
                    dayCount = it.dayCount
                    glod = it.glod
                    setDone(it.isIsDone)
                }
                list3.add(taskSignBean)
            }


            // All three tables are cleared first so tasks absent from the new response do not
            // survive; without a bound phone they are only cleared, not refilled.
            if (isBindPhone) {
                daoSession.taskBaseBeanDao.deleteAll()
                daoSession.taskStatusBeanDao.deleteAll()
                daoSession.taskSignBeanDao.deleteAll()
                DaoUtils.insertOrReplace(daoSession.taskBaseBeanDao, taskBaseBean)
                // Noob and daily statuses are joined into one list for a single write.
                DaoUtils.insertOrReplace(daoSession.taskStatusBeanDao, list1 + list2)
                DaoUtils.insertOrReplace(daoSession.taskSignBeanDao, list3)
            } else {
                daoSession.taskBaseBeanDao.deleteAll()
                daoSession.taskStatusBeanDao.deleteAll()
                daoSession.taskSignBeanDao.deleteAll()
            }

            // Runs after the database writes, so listeners that read the tables see the new data.
            TaskManager2.postTaskEvent(list3, list1, list2, taskBaseBean, isBindPhone)
        } catch (e: Exception) {
            RxBus.post(ErrorEvent(ErrorEvent.fourthValue()))
            LogUtils.error(this@TaskDataManager,"updateTaskDB","msg:${e.message}")
        }
    }

    /**
     * Writes back changes to an already stored status row by its entity identity.
     */
    private fun updateTaskStatus(taskBean: TaskStatusBean) {
        val daoSession = DatabaseManager.getSession()
        DaoUtils.update(daoSession!!.taskStatusBeanDao, taskBean)
    }

    /**
     * Splits the stored statuses by type id: with isNoobTask true it keeps the four noob types,
     * otherwise everything else. The result is never null, only empty.
     */
    fun getTaskStatusList(isNoobTask: Boolean): List<TaskStatusBean>? {
        val daoSession = DatabaseManager.getSession()
        val list: List<TaskStatusBean> = daoSession!!.taskStatusBeanDao.loadAll()
        val noobTypes = arrayListOf(Enums.TaskType.USER_INFO, Enums.TaskType.INVITE_CODE, Enums.TaskType.LOTTERY, Enums.TaskType.GOOD_REPUTTATION)

        val result = ArrayList<TaskStatusBean>()
        for (taskStatusBean in list) {
            if (isNoobTask) {
                // 获取新手任务
                for(i in noobTypes){
                    if(taskStatusBean.type == toTaskId(i)) {
                        result.add(taskStatusBean)
                        break
                    }
                }
            }
            else {
                // 获取日常任务
                var isNoob = false
                for(i in noobTypes){
                    if(taskStatusBean.type == toTaskId(i)) {
                        isNoob = true
                        break
                    }
                }
                if (!isNoob) result.add(taskStatusBean)
            }
        }
        return result
    }

    /**
     * Returns the first status row whose type matches the task's id, or null when none is stored.
     */
    fun getTaskStatus(type: Enums.TaskType): TaskStatusBean? {
        val daoSession = DatabaseManager.getSession()
        val taskStatusList: List<TaskStatusBean>? = DaoUtils.queryBuilder(daoSession!!.taskStatusBeanDao)
            .where(TaskStatusBeanDao.Properties.Type.eq(toTaskId(type)))
            .build()
            .list()
        if (taskStatusList != null && taskStatusList.size > 0) return taskStatusList[0]
        return null
    }

    /**
     * Records one task completion with user id, counts, score and time taken; returns false if any
     * step throws and true otherwise.
     */
    fun saveTaskHistory(taskType: Enums.TaskType, url: String?, score: Int, curCompleteCount: Int, maxCompleteCount: Int, totalScore: Int, takesTime: Int): Boolean {

        try {
            val daoSession = DatabaseManager.getSession()
            val taskHistoryBean = TaskHistoryBean()

            // 保存用户id
            val userInfoList = daoSession!!.userInfoDao.loadAll()
            if (userInfoList.isNotEmpty()) {
                taskHistoryBean.userID = userInfoList[0].userID
            }

            taskHistoryBean.type = toTaskId(taskType)
            // A null url leaves the bean's url field unchanged rather than overwriting it.
            url?.let {
                taskHistoryBean.url = it
            }
            taskHistoryBean.score = score

            taskHistoryBean.curCompleteNum = curCompleteCount
            taskHistoryBean.maxCompleteNum = maxCompleteCount

            taskHistoryBean.completeTimestamp = TimeManager.getInstance().currentMillis()
            taskHistoryBean.updateTimeStamp = TimeManager.getInstance().currentMillis()

            taskHistoryBean.totalScore = totalScore
            taskHistoryBean.taskTakesTime = takesTime

            // The digest input is url, type id, current count and max count run together, so url
            // "a", type 3, count 1 of 5 hashes the text "a315".
            taskHistoryBean.taskMd5 = MD5.getMD5("${taskHistoryBean.url}${taskHistoryBean.type}${taskHistoryBean.curCompleteNum}${taskHistoryBean.maxCompleteNum}")


            LogUtils.info(daoSession, "md5源数据=${taskHistoryBean.url}${taskHistoryBean.type}${taskHistoryBean.curCompleteNum}${taskHistoryBean.maxCompleteNum},MD5索引数据=${taskHistoryBean.taskMd5}")
            DaoUtils.insertOrReplace(daoSession.taskHistoryBeanDao, taskHistoryBean)
        } catch (e: Exception) {
            LogUtils.error(this@TaskDataManager,"saveTaskHistory","msg:${e.message}")
            return false
        }

        return true
    }

    /**
     * Counts history rows with exactly this url: zero or one gives true, two or more gives false,
     * and a null list gives true.
     */
    fun isUrlBelowLimit(url: String): Boolean {
        val daoSession = DatabaseManager.getSession()
        val taskHistoryBeanList: List<TaskHistoryBean>? = DaoUtils.queryBuilder(daoSession!!.taskHistoryBeanDao)
            .where(TaskHistoryBeanDao.Properties.Url.eq(url))
            .build()
            .list()
        if (taskHistoryBeanList != null) {
            if (taskHistoryBeanList.size < 2) return true  // url用掉了几次
            return false
        }
        return true
    }

    /**
     * Stricter than isUrlBelowLimit: true only when no history row has both this url and this task
     * type's id.
     */
    private fun isTypeUrlBelowLimit(type: Enums.TaskType, url: String?): Boolean {
        val daoSession = DatabaseManager.getSession()
        val taskHistoryBeanList: List<TaskHistoryBean>? = DaoUtils.queryBuilder(daoSession!!.taskHistoryBeanDao)
            .where(
                TaskHistoryBeanDao.Properties.Url.eq(url),
                TaskHistoryBeanDao.Properties.Type.eq(toTaskId(type))
            )
            .build()
            .list()
        if (taskHistoryBeanList != null) {
            if (taskHistoryBeanList.size < 1) return true  // url用掉了几次
            return false
        }
        return true
    }

    /**
     * Compares the summary row's timestamp with today. It returns true when the row was saved on
     * the current calendar day, and with no row it compares against timestamp 0.
     */
    fun isTaskBaseExpired(): Boolean {
        val daoSession = DatabaseManager.getSession()
        val baseList = daoSession!!.taskBaseBeanDao.loadAll()
        val timeStamp = if (baseList.isNotEmpty() && baseList.size > 0) {
            baseList[0].updateTimeStamp

        } else {
            0L
        }
        if (TimeUtils.isSameDay(
                TimeManager.getInstance().currentMillis(),
                timeStamp
            )
        ) {
            return true
        }

        return false
    }
    /**
     * Empties every table this object touches, plus withdrawal, flow and user info tables, so
     * afterwards every getter returns null, empty or its default.
     */
    fun clearAll(){
        val daoSession = DatabaseManager.getSession()
        daoSession!!.taskHistoryBeanDao.deleteAll()
        daoSession!!.taskStatusBeanDao.deleteAll()
        daoSession!!.taskSignBeanDao.deleteAll()
        daoSession!!.taskBaseBeanDao.deleteAll()
        daoSession!!.withdrawRecordDao.deleteAll()
        daoSession!!.flowRecordDao.deleteAll()
        daoSession!!.taskProgressBeanDao.deleteAll()
        daoSession!!.userInfoDao.deleteAll()
    }

    /**
     * 更新玩游戏进度
     * @param time:本次玩的时间
     * @param reset:是 只更新当前任务的进度为0
     */
    fun addPlayGameProgress(time:Int,reset:Boolean = false){
        val daoSession = DatabaseManager.getSession()
        val mylist: MutableList<TaskProgressBean>? = daoSession!!.taskProgressBeanDao.queryBuilder().where(TaskProgressBeanDao.Properties.Type.eq(toTaskId(Enums.TaskType.PLAY_GAME))).build().list()
        var taskProgressBean:TaskProgressBean?
        if(mylist != null && mylist.size > 0){
            taskProgressBean = mylist[0]
        }else{
            taskProgressBean = TaskProgressBean()
        }

        // A missing or negative stored value starts from 0 so the addition below cannot build on a
        // bad base; for example, 30 plus a time of 15 stores 45.
        if(taskProgressBean.mChangeProgress == null || taskProgressBean.mChangeProgress < 0){
            taskProgressBean.mChangeProgress = 0f
        }
        if(reset){
            taskProgressBean.mChangeProgress = 0f
        }else{
            taskProgressBean.mChangeProgress += time
        }
        // The timestamp is refreshed on every call, including reset, which keeps the row valid for
        // today in getPlayGameProgress.
        taskProgressBean.type = toTaskId(Enums.TaskType.PLAY_GAME)
        taskProgressBean.updateTimeStamp =
            TimeManager.getInstance().currentMillis()
        DaoUtils.insertOrReplace(daoSession.taskProgressBeanDao,taskProgressBean)
    }

    /**
     * Returns today's play-game progress truncated to an Int, so 45.7 reads as 45, and 0 when
     * there is no row, the row is from an earlier day, or the query throws.
     */
    fun getPlayGameProgress():Int{
        // The session is fetched outside the try, so a null session throws to the caller instead
        // of yielding 0.
        val daoSession = DatabaseManager.getSession()!!
        var progress = 0
        try {
            val mylist: MutableList<TaskProgressBean>? = daoSession.taskProgressBeanDao.queryBuilder().where(TaskProgressBeanDao.Properties.Type.eq(toTaskId(Enums.TaskType.PLAY_GAME))).build().list()
            if(mylist != null && mylist.size > 0){
                val taskProgressBean = mylist[0]
                if(taskProgressBean != null){
                    if(TimeUtils.isSameDay(TimeManager.getInstance().currentMillis(),taskProgressBean.updateTimeStamp)){
                        progress = taskProgressBean.mChangeProgress.toInt()
                    }else{
                        // An outdated play-game row clears the whole progress table, which also
                        // drops rows saved for other task types by saveIntegralProgress.
                        daoSession.taskProgressBeanDao.deleteAll()
                    }
                }
            }
        }catch (e : Exception){

        }
        return progress
    }

    /**
     * Sets play-game progress to 0 and stamps it with now, creating the row if none exists.
     */
    fun resetPlayGameProgress(){
        addPlayGameProgress(0,true)
    }

}
