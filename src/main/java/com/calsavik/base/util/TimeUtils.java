/*
 * Formats, parses and compares dates and epoch-millisecond timestamps, mostly through the shared
 * SimpleDateFormat instances created once in the static block. Parse helpers turn strings into
 * milliseconds, and the diff methods subtract those values and divide by a unit size through
 * convertToUnit. A throttle check keeps its last accepted call time in a static field and reads
 * the clock from TimeManager; most other "now" helpers use the system clock directly. Many
 * formatters build a fresh SimpleDateFormat per call, which uses the default time zone unless one
 * is set explicitly.
 */
package com.calsavik.base.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 有关日期/时间等的扩展方法
 */
public class TimeUtils {

    // 间隔时间单位定义
    public static final int MILLIS_PER_MS = 1;
    /**
     * Unit sizes in milliseconds, used by convertToUnit and diffDhms. MILLIS_PER_DAY is
     * 86,400,000, which still fits in an int.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 1000 * 60;
    public static final int MILLIS_PER_HOUR = 1000 * 60 * 60;
    public static final int MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    // 上次调用 isWithinThrottleWindow 的时间
    public static long lastCallTime;

    // 间隔时间单位
    public enum TimeUnit {
        /** 毫秒 */
        MSEC,
        /** 秒 */
        SEC,
        /** 分钟 */
        MIN,
        /** 小时 */
        HOUR,
        /** 天 */
        DAY,
    }

    // 标准日期时间格式
    public static final SimpleDateFormat dateTimeFormat;

    // 默认日期格式
    public static final SimpleDateFormat dateFormat;

    // 包含毫秒的日期时间格式
    public static final SimpleDateFormat dateTimeMillisFormat;

    static {
        // 设置public常量默认值
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Date-only pattern, used by todayDate. It shares the default locale with dateTimeFormat.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Separates milliseconds from seconds with a colon rather than a dot, unlike
        // nowWithMillisAndZone. No locale is passed, so the default one applies.
        dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    }

    /**
     * 距上次调用是否在500毫秒之内，不在时记录本次调用时间
     */
    public static boolean isWithinThrottleWindow() {
        // Uses TimeManager's clock rather than System time, so the window follows that time
        // source.
        final long currentTime = TimeManager.getInstance().getCurrentTime();
        long diff = currentTime - lastCallTime;

        // Example: with the last accepted call at 10,000 and now at 10,300, diff is 300, so the
        // method returns true and lastCallTime stays 10,000. A call at 10,600 gives diff 600,
        // which returns false and moves lastCallTime to 10,600. A diff of 0 or a negative diff
        // (clock moved back) also counts as outside the window. The first call sees lastCallTime
        // 0, so it returns false.
        if (0 < diff && diff < 500) {
            return true;
        } else {
            lastCallTime = currentTime;
        }

        return false;
    }

    /**
     * 将毫秒转换为指定的间隔时间单位
     *
     * @param ms   待转换毫秒数
     * @param unit 间隔时间单位
     * @return 转换后结果（向下取整）
     */
    private static long convertToUnit(long ms, TimeUnit unit) {
        // Integer division truncates toward zero, e.g. 90,000 ms as MIN gives 1, and negative
        // inputs also round toward zero. This is why callers apply Math.abs after converting. A
        // null unit throws NullPointerException from the switch.
        switch (unit) {
            case MSEC:
                return ms / MILLIS_PER_MS;
            case SEC:
                return ms / MILLIS_PER_SECOND;
            case MIN:
                return ms / MILLIS_PER_MINUTE;
            case HOUR:
                return ms / MILLIS_PER_HOUR;
            case DAY:
                return ms / MILLIS_PER_DAY;
            default:
                return -1;
        }
    }

    /**
     * 两个日期按指定间隔时间单位的间隔
     *
     * @param date1 日期1
     * @param date2 日期2
     * @param unit  间隔时间单位
     * @return 间隔时间（绝对值）
     */
    public static long diffInUnits(Date date1, Date date2, TimeUnit unit) {
        // The order of the two dates does not matter, since the result is made absolute. A null
        // date throws inside toMillis.
        return Math.abs(convertToUnit(toMillis(date2) - toMillis(date1), unit));
    }

    public static long diffInUnits(String date1Formatted, String date2Formatted, TimeUnit unit) {
        return diffInUnits(date1Formatted, date2Formatted, unit, dateTimeFormat);
    }

    public static long diffInUnits(String date1Formatted,
                                   String date2Formatted,
                                   TimeUnit unit,
                                   SimpleDateFormat format) {
        // An unparseable string contributes -1 from parseMillis instead of throwing, so the
        // difference is measured against that value.
        long ms = parseMillis(date1Formatted, format) - parseMillis(date2Formatted, format);
        return Math.abs(convertToUnit(ms, unit));
    }

    /**
     * 日期转换为毫秒数（时间戳）
     *
     * @param date 日期
     * @return 当前时间的时间戳（毫秒）
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 时间戳（毫秒）转换为日期
     *
     * @param milliseconds 时间戳（毫秒）
     * @return 转换后的日期
     */
    public static Date toDate(long milliseconds) {
        return new Date(milliseconds);
    }

    /**
     * 获取当前日期的毫秒数（时间戳）
     *
     * @return 当前日期毫秒数
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 返回当前日期的格式化字符串
     *
     * @return 格式化字符串
     */
    public static String nowFormatted() {
        return formatDate(new Date());
    }

    public static int currentSeconds() {
        Date date = new Date();
        // Derives whole seconds by dropping the last three decimal digits of the millisecond
        // timestamp, which equals dividing by 1000 for positive values (123,456 ms gives "123",
        // i.e. 123). The result must fit in an int, otherwise Integer.valueOf throws
        // NumberFormatException.
        String _str = String.valueOf(date.getTime());
        int _len = _str.length();
        int _result = 0;
        // A timestamp of three digits or fewer (under one second) gives 0.
        if (_len >3){
            _result = Integer.valueOf(_str.substring(0,_len - 3));
        }
        return _result;
    }

    /**
     * 返回当前日期的格式化字符串
     *
     * @param format 想要返回的日期格式字符串格式
     * @return 格式化字符串
     */
    public static String formatNow(SimpleDateFormat format) {
        return formatDate(new Date(), format);
    }

    /**
     * 返回当前日期
     *
     * @return 当前日期
     */
    public static Date now() {
        return new Date();
    }

    /**
     * 返回当前日期 与指定日期（使用标准日期时间格式）的间隔时间
     *
     * @param dateFormatted  待比较日期（请与标准日期时间格式一致）
     * @param unit           间隔时间单位
     * @return 间隔时间（绝对值）
     */
    public static long diffFromNow(String dateFormatted, TimeUnit unit) {
        return diffFromNow(dateFormatted, unit, dateTimeFormat);
    }

    /**
     * 返回当前日期 与指定日期（使用标准日期时间格式）的间隔时间
     *
     * @param dateFormatted  待比较日期（请与标准日期时间格式一致）
     * @param unit           间隔时间单位
     * @param oldDateFormat  待比较日期format格式
     * @return 间隔时间（绝对值）
     */
    public static long diffFromNow(String dateFormatted, TimeUnit unit, SimpleDateFormat oldDateFormat) {
        // The current time is formatted with dateTimeFormat but parsed back with oldDateFormat, so
        // the "now" side is valid only when oldDateFormat can read "yyyy-MM-dd HH:mm:ss" text;
        // otherwise it becomes -1. Formatting also drops the milliseconds of now.
        return diffInUnits(nowFormatted(), dateFormatted, unit, oldDateFormat);
    }

    /**
     * 返回当前日期 与指定日期的间隔时间
     *
     * @param date2          待比较日期
     * @param unit           间隔时间单位
     * @return 间隔时间（绝对值）
     */
    public static long diffFromNow(Date date2, TimeUnit unit) {
        // Unlike the string overload, keeps the millisecond precision of the current time.
        return diffInUnits(now(), date2, unit);
    }

    /**
     * 判断指定年份是否为闰年
     *
     * @param year 指定年份
     * @return 是否为闰年
     */
    public static boolean isLeapYear(int year) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. For example, 100
        // gives false, 400 gives true and 8 gives true.
        return Integer.valueOf(year) % 4 == 0 && Integer.valueOf(year) % 100 != 0 || Integer.valueOf(year) % 400 == 0 ? true : false;
    }

    /**
     * 在指定时间戳上按 Calendar 字段增加时间
     *
     * @param milliseconds 时间戳（毫秒）
     * @param field        Calendar 字段
     * @param amount       增加的数量，负数往前移动
     * @return 计算后的日期
     */
    public static Date addTime(long milliseconds, int field, int amount) {
        // Works in the default time zone, so adding a day field across a daylight-saving change
        // keeps the wall-clock time rather than adding exactly 24 hours.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(milliseconds));
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 格式化日期毫秒数（时间戳）
     *
     * @param milliseconds 日期毫秒数
     * @return 格式化后字符串
     */
    public static String formatMillis(long milliseconds) {
        return formatMillis(milliseconds, dateTimeFormat);
    }

    /**
     * 格式化日期毫秒数（时间戳）
     *
     * @param milliseconds 日期毫秒数
     * @param format       要返回字符串的日期格式
     * @return 格式化后字符串
     */
    public static String formatMillis(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /**
     * 返回使用标准日期时间格式格式化的日期
     *
     * @param date 日期
     * @return 格式化字符串
     */
    public static String formatDate(Date date) {
        return formatDate(date, dateTimeFormat);
    }

    /**
     * 根据指定格式格式化日期
     *
     * @param date   日期
     * @param format 日期格式化
     * @return 格式化字符串
     */
    public static String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static String formatDay(long milliseconds){
        Date date = new Date(milliseconds);
        SimpleDateFormat dateFormatOut = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatOut.format(date);
    }
    public static String formatDaySlash(long milliseconds){
        Date date = new Date(milliseconds);
        SimpleDateFormat dateFormatOut = new SimpleDateFormat("yyyy/MM/dd");
        return dateFormatOut.format(date);
    }

    public static String formatMonthDay(long milliseconds){
        Date date = new Date(milliseconds);
        SimpleDateFormat dateFormatOut = new SimpleDateFormat("MM-dd");
        return dateFormatOut.format(date);
    }

    public static String formatMonthDayTime(long milliseconds){
        Date date = new Date(milliseconds);
        // The pattern has four spaces between the date and the time, and the output keeps them.
        SimpleDateFormat dateFormatOut = new SimpleDateFormat("MM-dd    HH:mm:ss");
        return dateFormatOut.format(date);
    }

    public static String nowWithMillisAndZone() {
        // The English locale plus the Z letter produce a numeric zone offset such as +0800 after
        // the milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS Z",
                java.util.Locale.ENGLISH);
        return sdf.format(new java.util.Date());
    }

    public static String formatIsoUtc(Date date) {
        // Formatting in GMT makes the literal 'Z' suffix match the offset of the printed time.
        TimeZone tz = TimeZone.getTimeZone("GMT");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(tz);
        return df.format(date);
    }
    public static String formatIsoUtcNow() {
        return formatIsoUtc(new Date());
    }

    /**
     * 以东八区返回当前日期（yyyy-MM-dd）
     */
    public static String todayDateGmt8() {
        Date date = new Date(TimeManager.getInstance().getCurrentTime());
        // A fixed UTC+8 offset, independent of the device zone. The instant comes from
        // TimeManager's clock, not the system clock.
        TimeZone tz = TimeZone.getTimeZone("GMT+08");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }
    
    /**
     * 将日期字符串转换为毫秒数（时间戳），若出现异常返回-1
     *
     * @param dateStr 日期字符串
     * @return 时间戳（毫秒）
     */
    public static long parseMillis(String dateStr) {
        return parseMillis(dateStr, dateTimeFormat);
    }

    /**
     * 将日期字符串转换为毫秒数（时间戳），若出现异常返回-1
     *
     * @param dateStr    日期字符串
     * @param dateFormat 日期格式
     * @return 时间戳（毫秒）
     */
    public static long parseMillis(String dateStr, SimpleDateFormat dateFormat) {
        // Only null input and ParseException become -1. Note that -1 is also the real timestamp
        // one millisecond before the epoch, so callers cannot tell the two apart.
        if (dateStr == null) {
            return -1;
        }

        long txDateMS;
        try {
            txDateMS = dateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            txDateMS = -1;
        }

        return txDateMS;
    }

    public static long parseMillis(String dateStr, String format) {
        long txDateMS;
        try {
            // Unlike the other overloads, a parse failure returns 0 and prints the stack trace,
            // and dateStr is not checked for null here.
            txDateMS = new SimpleDateFormat(format).parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            txDateMS = 0;
        }
        return txDateMS;
    }

    /**
     * 将日期字符串转换为Date对象，若出现异常返回时间戳为-1的Date
     *
     * @param dateStr 日期字符串
     * @return Date对象
     */
    public static Date parseDate(String dateStr) {
        return parseDate(dateStr, dateTimeFormat);
    }

    /**
     * 将日期字符串转换为Date对象，若出现异常返回时间戳为-1的Date
     *
     * @param dateStr 日期字符串
     * @param dateFormat 日期格式
     * @return Date对象
     */
    public static Date parseDate(String dateStr, SimpleDateFormat dateFormat) {
        // A failed parse gives a Date at -1 ms, not null.
        return toDate(parseMillis(dateStr, dateFormat));
    }

    public static String formatTomorrow(String format) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Formats now and parses it back so the calendar starts from now, cut down to what the
        // pattern keeps; with "yyyy-MM-dd" the time of day becomes midnight. If the text cannot be
        // parsed back, the calendar stays at the current moment.
        String dateString = sdf.format(date);
        Calendar calendar = Calendar.getInstance();// 取时间
        try {
            calendar.setTime(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The result is formatted with the same pattern, so a time-only pattern prints the same
        // clock time one day later.
        calendar.add(Calendar.DAY_OF_YEAR, 1);// 把日期往后增加一天.整数往后推,负数往前移动
        return sdf.format(calendar.getTime());
    }

    /**
     * 获取指定时间戳的下一天日期（yyyy-MM-dd）
     * @param milliseconds 时间戳（毫秒）
     * @return 下一天日期
     */
    public static String nextDayDate(long milliseconds) {
        // The calendar runs in the default time zone, so "next day" is decided by local wall-clock
        // date.
        Date date = TimeUtils.toDate(milliseconds);
        // 取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // 把日期往后增加一天.整数往后推,负数往前移动
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static String yesterdayDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }


    public static String todayDate(){
        return formatDate(new Date(), dateFormat);
    }

    /**
     * 返回两个时间之差的天、小时、分钟、秒
     */

    public static long[] diffDhms(String strEnd, String strBegin) {
        // Each field subtracts the larger units already counted, giving a day/hour/minute/second
        // breakdown. Example: an end 1 h 29 min 45 s after the begin gives diff 5,385,000 ms,
        // hence {0, 1, 29, 45}. If either string fails to parse, all four stay 0.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long ns = 1000;//一秒钟的毫秒数

        long day = 0;
        long hour = 0;
        long min = 0;
        long second = 0;

        try {
            Date d1 = df.parse(strEnd);
            Date d2 = df.parse(strBegin);
            // If end is before begin, all four fields come out zero or negative, because division
            // truncates toward zero.
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            day = diff / MILLIS_PER_DAY;
            hour = diff / MILLIS_PER_HOUR - day * 24;
            min = diff / MILLIS_PER_MINUTE - day * 24 * 60 - hour * 60;
            second = diff / ns - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new long[]{day, hour, min, second};
    }

    /**
     * 返回两个时间之差的天、小时、分钟、秒，负数按0处理
     */

    public static long[] diffDhms(long endDate, long beginDate) {

        long ns = 1000;//一秒钟的毫秒数

        long day = 0;
        long hour = 0;
        long min = 0;
        long second = 0;

        try {
            Date d1 = new Date(endDate);
            Date d2 = new Date(beginDate);
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // Same breakdown as the string overload; e.g. diff 90,061,000 ms gives {1, 1, 1, 1}.
            day = diff / MILLIS_PER_DAY;
            hour = diff / MILLIS_PER_HOUR - day * 24;
            min = diff / MILLIS_PER_MINUTE - day * 24 * 60 - hour * 60;
            second = diff / ns - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With end before begin, every field is zero or negative (e.g. -5,385,000 ms gives 0, -1,
        // -29, -45), so clamping turns the whole result into zeros.
        if(day<0) day =0;
        if(hour<0) hour =0;
        if(min<0) min =0;
        if(second<0) second =0;
        return new long[]{day, hour, min, second};
    }



    /*
     * 根据时间戳获取 时间段（小时）
     */
    public static String getTimeSlot(long timeStamp) {
        // Slots are half-open: start inclusive, end exclusive. With the default lenient parsing,
        // "24:00:00" rolls over to the next day's midnight, so 23:50:00 through 23:59:59 fall in
        // slot 3. For example, 06:30:00 returns "1".
        String TimeSlot[] = {"00:00:00-05:00:00", "05:00:00-08:00:00", "08:00:00-23:50:00","23:50:00-24:00:00"};
        String orderSlot = "-1";
        for (int i = 0; i < TimeSlot.length; i++) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                // Reducing the timestamp to its time of day in the default zone and parsing it
                // back puts it on the same base day as the slot bounds, so only the time of day is
                // compared.
                String stringTime=TimeUtils.formatMillis(timeStamp,simpleDateFormat);
            String[] slotTime = TimeSlot[i].split("-");
            try {
                Date date = simpleDateFormat.parse(stringTime);
                Date startTime=simpleDateFormat.parse(slotTime[0]);
                Date endTime=simpleDateFormat.parse(slotTime[1]);

                if (date.getTime() >= startTime.getTime() && date.getTime() < endTime.getTime()) {

                    orderSlot = i + "";
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return orderSlot;
    }

    /**
     * Pads only single-character strings ("5" becomes "05"). Empty or longer strings are returned
     * unchanged, and null throws.
     */
    public static String padTwo(String originTime) {
        if (originTime.length() == 1) {
            return "0" + originTime;
        } else {
            return originTime;
        }

    }

    /**
     * "7" becomes "007" and "42" becomes "042". Empty strings and strings of three or more
     * characters are returned unchanged.
     */
    public static String padThree(String originTime) {
        if (originTime.length() == 1) {
            return "00" + originTime;
        } else if (originTime.length() == 2) {
            return "0" + originTime;
        } else {
            return originTime;
        }

    }

    public static boolean isSameDay(long time1, long time2) {
        // Zero or negative timestamps, including the epoch itself, never count as the same day.
        if (time1 <= 0 || time2 <=0) {
            return false;
        }
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
        calendar1.setTime(date1);
        java.util.Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.setTime(date2);
        // Compared in the default time zone. YEAR together with DAY_OF_YEAR already identifies the
        // calendar day.
        return calendar1.get(java.util.Calendar.YEAR) == calendar2
                .get(java.util.Calendar.YEAR)
                && calendar1.get(java.util.Calendar.MONTH) == calendar2
                .get(java.util.Calendar.MONTH)
                && calendar1.get(java.util.Calendar.DAY_OF_YEAR) == calendar2
                .get(java.util.Calendar.DAY_OF_YEAR);
    }
}
