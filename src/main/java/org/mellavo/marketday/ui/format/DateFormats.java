/*
 * Formats LocalDate values as short US-style dates, with or without an abbreviated weekday name.
 */
package org.mellavo.marketday.ui.format;

import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateFormats {

    /**
     * Locale.US keeps weekday names in English whatever the device locale; month and day are not
     * zero-padded and the year keeps two digits. Joda formatters are immutable, so these shared
     * statics can be used from any thread.
     */
    private static final DateTimeFormatter shortDateFormat = DateTimeFormat.forPattern("M/d/yy").withLocale(Locale.US);
    private static final DateTimeFormatter dayDateFormat = DateTimeFormat.forPattern("EEE, M/d/yy").withLocale(Locale.US);

    public static String formatWithDay(LocalDate date) {
        return date.toString(dayDateFormat);
    }

    public static String formatShort(LocalDate date) {
        return date.toString(shortDateFormat);
    }
}
