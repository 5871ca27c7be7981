package com.calsavik.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's clock. Every reading comes from the one current time; the names are the ones callers
 * use. Readings are epoch milliseconds unless the name says seconds.
 */
public class TimeManager {

    private static final TimeManager INSTANCE = new TimeManager();

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    /** Current time in epoch milliseconds. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public long currentTime() {
        return getCurrentTime();
    }

    public long currentMillis() {
        return getCurrentTime();
    }

    public long currentTimeMillis() {
        return getCurrentTime();
    }

    public long currentTimestamp() {
        return getCurrentTime();
    }

    public long getTimestamp() {
        return getCurrentTime();
    }

    public long timestamp() {
        return getCurrentTime();
    }

    public long getTime() {
        return getCurrentTime();
    }

    public long getServerTime() {
        return getCurrentTime();
    }

    public long serverTimeMillis() {
        return getCurrentTime();
    }

    public long getServiceTime() {
        return getCurrentTime();
    }

    public long getUtcTimestamp() {
        return getCurrentTime();
    }

    /** Current time in epoch seconds. */
    public long getTimestampSecond() {
        return getCurrentTime() / 1000;
    }

    /** Current date and time as text, "yyyy.MM.dd HH:mm:ss". */
    public String getNowTime() {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA).format(new Date(getCurrentTime()));
    }
}
