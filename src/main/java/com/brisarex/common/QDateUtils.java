package com.brisarex.common;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public final class QDateUtils {

    private QDateUtils() {
    }

    /**
     * Day 1 to 31 of today's date in the system time zone.
     */
    public static int currentDayOfMonth() {
        return LocalDate.now().getDayOfMonth();
    }

    /** Calendar days from {@code from} to {@code to}; negative when {@code to} is earlier. */
    public static long daysBetween(Date from, Date to) {
        // Times of day are dropped first, in the system zone: 23:50 to 00:10 of the next day gives
        // 1.
        return ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    /**
     * A null date throws NullPointerException.
     */
    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
