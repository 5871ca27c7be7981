// Stands in for the app's backend (not part of the app): amounts of money (yuan, two decimals) and the
// times the backend writes, in the time zone the app's users live in.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

final class Money {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");

    private Money() {
    }

    /** A decimal amount, or null for text that is not one. */
    static BigDecimal parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim().replace("¥", "").replace("￥", "").replace("元", "");
        if (t.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal orZero(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }

    static String fmt(BigDecimal v) {
        return orZero(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long millis) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(TIME);
    }

    static String day(long millis) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(DAY);
    }

    static String month(long millis) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(MONTH);
    }

    /** Whole days since the epoch in the users' zone, to tell calendar days apart. */
    static long dayNumber(long millis) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).toLocalDate().toEpochDay();
    }
}
