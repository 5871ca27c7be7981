/*
 * Adds, lists and removes reminder-bearing events in a device calendar through the Android
 * CalendarContract provider, and keeps a matching record in the app's own database through a
 * calendar event DAO. addEvent first resolves the target calendar with getCalendarId. That method
 * reuses the calendar found by queryCalendarId through ACCOUNT_NAME, or else builds one with
 * createCalendar. addEvent then inserts the event row, followed by a reminder row keyed by the new
 * event id. deleteEvent removes both provider rows by event id and drops the local record only
 * when enough provider rows were deleted. A missing permission or a null provider result comes
 * back as -2, -1 or an empty list rather than as an exception.
 */
package com.torromex.manager

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import com.torromex.logging.LogUtils
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.CalendarEvent
import net.wtking.dao.ext.deleteEntity
import java.util.TimeZone

object CalendarManager {
    const val TAG = "CalenderManager"

    const val CALENDAR_NAME = "ZJZY"
    /**
     * ACCOUNT_NAME is written when the calendar is created and is also the value queryCalendarId
     * matches on, so changing it makes an existing install create a second calendar.
     */
    const val ACCOUNT_NAME = "指尖"
    const val DISPLAY_NAME = "指尖省钱·秒杀"


    /**
     * Returns 0 when both the event and its reminder are inserted, -1 when either insert returns
     * null, and -2 when, on API 23 or later, either calendar permission is missing.
     */
    fun addEvent(context: Context, event: CalendarEvent): Int {
        // Runtime permission checks apply only from API 23; below that the calls go straight to
        // the provider.
        if (Build.VERSION.SDK_INT >= 23 &&
                (context.checkSelfPermission(android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                        context.checkSelfPermission(android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            LogUtils.log(this, TAG, "addEvent2Calendar->permission is deny")
            return -2
        }
        // 1. 获取日历的Id
        val calId = getCalendarId(context)
        // 2 事件表
        val eventsUri = CalendarContract.Events.CONTENT_URI
        // 3 提醒表
        val remindersUri = CalendarContract.Reminders.CONTENT_URI

        // 创建事件
        val eventUpdateValues = ContentValues()
        eventUpdateValues.put(CalendarContract.Events.CALENDAR_ID, calId)// 该事件添加到哪个事件表中（可通过查询事件日历表获得）
        eventUpdateValues.put(CalendarContract.Events.DTSTART, event.startTime)// 开始时间（毫秒）
        eventUpdateValues.put(CalendarContract.Events.DTEND, event.endTime)// 结束时间（毫秒）
        eventUpdateValues.put(CalendarContract.Events.TITLE, event.title)// 事件标题
        eventUpdateValues.put(CalendarContract.Events.DESCRIPTION, event.description)// 事件描述
        eventUpdateValues.put(CalendarContract.Events.EVENT_LOCATION, event.location)// 事件地点
        eventUpdateValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)// 设置时区
        eventUpdateValues.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT)// 访问级别
        eventUpdateValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_TENTATIVE)// 事件状态
        eventUpdateValues.put(CalendarContract.Events.HAS_ALARM, 1)// 是否有闹铃
        // 插入事件
        val eventUri: Uri?
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                eventUri = context.contentResolver.insert(eventsUri, eventUpdateValues)
            } else {
                LogUtils.log(this, TAG, "addEvent2Calendar->permission is deny")
                return -2
            }
        } else {
            eventUri = context.contentResolver.insert(eventsUri, eventUpdateValues)
        }

        // A null URI means the provider did not insert the event, so no reminder is attempted and
        // nothing is saved locally.
        if (eventUri == null) {
            LogUtils.log(this, TAG, "addEvent2Calendar->eventUri is null")
            return -1
        }
        // 4 创建事件提醒
        val eventId = ContentUris.parseId(eventUri)
        // eventId is the trailing numeric segment of the inserted event's content URI, and the
        // reminder row is tied to the event only through it.
        val reminderValues = ContentValues()
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId)
        // MINUTES 3 with METHOD_ALERT asks for an on-device alert three minutes before DTSTART.
        reminderValues.put(CalendarContract.Reminders.MINUTES, 3)
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)

        val reminderUri = context.contentResolver.insert(remindersUri, reminderValues)
        // The local copy is saved before the reminder result is checked, so it is kept even when
        // this returns -1. It is skipped without notice when no database session is available.
        val eventDao = DatabaseManager.getSession()?.calendarEventDao
        eventDao?.save(event)
        if (reminderUri == null) {
            LogUtils.log(this, TAG, "addEvent2Calendar->remindUri is null")
            return -1
        }
        return 0
    }


    /**
     * Reads the events of the given calendar whose titles contain the fixed substring in the LIKE
     * pattern. It builds CalendarEvent objects whose eventId is the provider's _ID. Returns an
     * empty list when READ_CALENDAR is missing on API 23 or later, or when the cursor is null.
     */
    fun queryEvents(context: Context, calenderId: Long): List<CalendarEvent> {
        val proj = arrayOf(CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events._ID)
        val eventDynUri = CalendarContract.Events.CONTENT_URI
        val selArgs = arrayOf(calenderId.toString())
        // Both the calendar id and the title pattern are written into the SQL text, which is why
        // the query calls pass null selection arguments.
        val selection = "${CalendarContract.Events.CALENDAR_ID} = $calenderId AND ${CalendarContract.Events.TITLE} LIKE '%指尖省钱%'"
        val cursor = if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(android.Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                context.contentResolver.query(eventDynUri, proj, selection, null, null)
            } else {
                LogUtils.log(this, TAG, "queryEvent->permission deny")
                return arrayListOf()
            }
        } else {
            context.contentResolver.query(eventDynUri, proj, selection, null, null)
        } ?: run {
            LogUtils.log(this, TAG, "queryEvent->cursor is null")
            return arrayListOf()
        }

        val result = ArrayList<CalendarEvent>()
        // If an exception is thrown part way through, the events read so far are still returned,
        // and finally closes the cursor in every case.
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column indexes are looked up by name, so the order of proj can change
                    // without breaking these reads.
                    val eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID))
                    val description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
                    val title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                    val startTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
                    val endTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND))
                    val event = CalendarEvent().apply {
                        this.eventId = eventId
                        this.description = description
                        this.title = title
                        this.startTime = startTime
                        this.endTime = endTime
                        // Location is not in the projection, so it is set here instead of being
                        // read.
                        this.location = ""
                    }
                    result.add(event)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            LogUtils.log(this, TAG, "queryEvent-> err:$e when add event to result list")
        } finally {
            cursor.close()
        }
        return result
    }


    /**
     * Deletes the provider event whose _ID equals event.eventId and its reminders, then the local
     * record. Returns -2 when WRITE_CALENDAR is missing on API 23 or later, otherwise the halved
     * row count below.
     */
    fun deleteEvent(context: Context, event: CalendarEvent): Int {
        // 事件表
        val eventDynUri = CalendarContract.Events.CONTENT_URI
        // 提醒表
        val reminderUri = CalendarContract.Reminders.CONTENT_URI
        LogUtils.log(this, TAG, "delEvent->${event.description}")

        val delSelArgs = arrayOf(event.eventId.toString())
        val eventRows = if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                context.contentResolver.delete(eventDynUri, "(" + CalendarContract.Events._ID + "=?)", delSelArgs)
            } else {
                LogUtils.log(this, TAG, "delEvent-> permission is deny")
                return -2
            }
        } else {
            context.contentResolver.delete(eventDynUri, "(" + CalendarContract.Events._ID + "=?)", delSelArgs)
        }

        // The reminder delete has no permission check of its own and runs whatever eventRows was.
        val delSelArgs2 = arrayOf(event.eventId.toString())
        val reminderRows = context.contentResolver.delete(reminderUri,
                "(" + CalendarContract.Reminders.EVENT_ID + "=?)",
                delSelArgs2)
        // Integer halving of the two counts: 1 event plus 1 reminder gives 1; 1 event plus 0
        // reminders gives 0, so the local record stays and 0 is returned; 0 events plus 2
        // reminders gives 1.
        val rows = (eventRows + reminderRows) / 2
        if (rows > 0) {
            val eventDao = DatabaseManager.getSession()?.calendarEventDao
            eventDao?.also {
                it.deleteEntity(event)
            }
        }
        LogUtils.log(this, TAG, "delEvent->delRows->$rows")
        return rows
    }

    // 获取日历的ID
    fun getCalendarId(context: Context): Long {
        // A positive id reuses the existing calendar. Otherwise createCalendar's result is
        // returned unchanged: a new id, -1 for a null insert, or -2 for a missing permission.
        val calendarId = queryCalendarId(context)
        return if (calendarId > 0) {
            // 日历账户已存在
            calendarId.toLong()
        } else {
            return createCalendar(context)
        }
    }

    // 创建日历账户
    private fun createCalendar(context: Context): Long {
        // 1 创建一个calendar表
        val eventUri = CalendarContract.Calendars.CONTENT_URI
        // The new calendar is local and visible, with owner access to its events. SYNC_EVENTS 1
        // tells the provider to keep its events on the device.
        val calendar = ContentValues()
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME)
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        calendar.put(CalendarContract.Calendars.VISIBLE, 1)
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        calendar.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1)
        //2 为日历表加上帐户参数
        var calendarUri = eventUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build()
        //3 执行插入操作
        calendarUri = if (Build.VERSION.SDK_INT >= 23) {
            // The insert goes to the URI marked with CALLER_IS_SYNCADAPTER plus the account name
            // and type, because the calendar provider accepts new Calendars rows only as sync
            // adapter calls for an account. ACCOUNT_TYPE_LOCAL keeps the calendar on the device.
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                context.contentResolver.insert(calendarUri, calendar)
            } else {
                LogUtils.log(this, TAG, "delEvent-> permission is deny")
                return -2
            }
        } else {
            context.contentResolver.insert(calendarUri, calendar)
        }

        //4 得到插入结果id
        return if (calendarUri == null) -1 else ContentUris.parseId(calendarUri)
    }

    // 查询日历账户是否已存在
    @SuppressLint("MissingPermission")
    private fun queryCalendarId(context: Context): Int {
        // Returns the _ID of the first calendar whose account name equals ACCOUNT_NAME, or -1 when
        // none matches or the query returns null. No permission check is made here; the
        // SuppressLint only silences lint.
        val calendarUri = CalendarContract.Calendars.CONTENT_URI
        val selection = "${CalendarContract.Calendars.ACCOUNT_NAME}='${ACCOUNT_NAME}'"
        val cursor = context.contentResolver.query(calendarUri, null, selection, null, null) ?: return -1
        if (cursor.count > 0) {
            // 行游标指向第一行
            cursor.moveToFirst()
            LogUtils.log(this, TAG, "checkAccount-> " + cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME)))
            val id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            cursor.close()
            return id
        } else {
            cursor.close()
            return -1
        }
    }
}
