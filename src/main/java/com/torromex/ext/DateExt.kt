/*
 * Date helpers built on SimpleDateFormat, Calendar and Android Time, all in the device's default
 * time zone. The string predicates parse the receiver through formatDateString and compare the
 * result with the current day, yesterday or current year. A ParseException from a malformed
 * non-empty string reaches the caller.
 */
package com.torromex.ext

import android.text.format.Time
import com.calsavik.base.util.TimeUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 判断一个日期对应的string是否是今天;这里的日期说的是yyyy-MM-dd格式的
 */
@Throws(ParseException::class)
fun String.isToday(): Boolean {
    if (this.isEmpty()) return false
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    //当前的时间
    val date = simpleDateFormat.format(Date())
    //传入的时间
    val str = formatDateString()
    // The input is parsed and re-formatted with the same pattern, so a lenient unpadded month or
    // day still matches the zero-padded current date.
    return date.equals(str)
}

@Throws(ParseException::class)
fun String.isYesterday(): Boolean {
    if (this.isEmpty()) return false
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    val gregorianCalendar = GregorianCalendar()
    //使用给定的 Date时间设置此 GregorianCalendar。
    //使用默认时区和语言环境获得一个日历 。
    gregorianCalendar.time = Date()
    //减1
    gregorianCalendar.add(Calendar.DATE, -1)
    val date = gregorianCalendar.time
    val dateStr = simpleDateFormat.format(date)
    val str = formatDateString()
    return dateStr.equals(str)
}

@Throws(ParseException::class)
fun String.isThisYear(): Boolean {
    if (this.isEmpty()) return false
    val simpleDateFormat = SimpleDateFormat("yyyy")
    val year = simpleDateFormat.format(Date())
    // DateFormat.parse(String) stops once the pattern is satisfied, so a full yyyy-MM-dd string
    // yields just its year and the rest is ignored.
    val timeY = formatDateString("yyyy")
    return year.equals(timeY)
}

@Throws(ParseException::class)
fun String.formatDateString(pattern: String = "yyyy-MM-dd"): String? {
    if (this.isEmpty()) return null
    val simpleDateFormat = SimpleDateFormat(pattern)
    val date = simpleDateFormat.parse(this)
    return SimpleDateFormat(pattern).format(date)
}

/**
 * Date() is created before the try, so a string that fails to parse yields the current time in
 * millis rather than zero.
 */
fun toMillis(dateString: String, pattern: String): Long {
    val f = SimpleDateFormat(pattern)
    var date: Date = Date()
    try {
        date = f.parse(dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
        return date.time
    }
    return date.time
}

fun formatTimestamp(timestamp: Long, pattern: String = "yyyy/MM/dd HH:mm:ss"): String? {
    // Zero is treated as "no timestamp" and gives null; any other Long is formatted as epoch
    // millis.
    if (timestamp == 0L) return null
    return SimpleDateFormat(pattern).format(timestamp)
}

/**
 * 是否在某个时间范围
 * @param beginHour 起始小时
 * @param beginMin 起始分钟
 * @param endHour 结束小时
 * @param endMin 结束分钟
 */
fun isInTimeRange(timestamp: Long, beginHour: Int, beginMin: Int, endHour: Int, endMin: Int): Boolean {
    // All three Time values start from the same timestamp and only hour and minute are
    // overwritten, so the bounds keep the timestamp's date and seconds.
    val now = Time()
    now.set(timestamp)

    val startTime = Time()
    startTime.set(timestamp)
    startTime.hour = beginHour
    startTime.minute = beginMin

    val endTime = Time()
    endTime.set(timestamp)
    endTime.hour = endHour
    endTime.minute = endMin

    var res = false
    // A start not before the end means the window crosses midnight. For 22:00 to 02:30, a time of
    // 01:00 passes the first check. A time of 23:00 passes only the second check, after start
    // returns to today. A time of 12:00 fails both. Equal bounds cover the whole day.
    if (!startTime.before(endTime)) {
        //比如8:00到次日凌晨2:30这种
        startTime.set(startTime.toMillis(true) - TimeUtils.MILLIS_PER_DAY) //设置为前一天开始
        res = !now.before(startTime) && !now.after(endTime)
        startTime.set(startTime.toMillis(true) + TimeUtils.MILLIS_PER_DAY) //设置回今天
        res = res or !now.before(startTime)
    } else {
        //普通情况 开始时间小于结束时间
        res = !now.before(startTime) && !now.after(endTime)
    }
    return res
}

fun getChineseWeekday(): String {
    val calendar = Calendar.getInstance()
    return when (calendar.get(Calendar.DAY_OF_WEEK)) {
                               Calendar.MONDAY -> "星期一"
                                      Calendar.TUESDAY -> "星期二"
                         Calendar.WEDNESDAY -> "星期三"
                         Calendar.THURSDAY -> "星期四"
                         Calendar.FRIDAY -> "星期五"
                         Calendar.SATURDAY -> "星期六"
                         Calendar.SUNDAY -> "星期日"
                else -> ""
    }
}
