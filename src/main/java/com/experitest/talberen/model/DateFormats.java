/*
 * Formats Joda date-times for display as four-digit year, month and day, then 24-hour hours and
 * minutes.
 */
package com.experitest.talberen.model;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * How dates are shown to the user.
 */
public class DateFormats {
    /**
     * One shared formatter is enough because Joda formatters are immutable and thread-safe.
     */
    private static final DateTimeFormatter DISPLAY = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

    public static String formatDateForDisplay(DateTime dateTime) {
        return DISPLAY.print(dateTime);
    }
}
