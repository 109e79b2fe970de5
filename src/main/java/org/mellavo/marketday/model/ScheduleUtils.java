/*
 * Builds display text from schedules. It produces weekday labels from bit masks of open days, a
 * season label covering the month span around a given day, and the next open dates across several
 * schedules. DaySchedule supplies the date ranges, open-day masks and next open days. Month names
 * come from Joda-Time and weekday names from DateFormatSymbols, both in the default locale.
 */
package org.mellavo.marketday.model;

import java.text.DateFormatSymbols;
import java.util.SortedSet;
import java.util.TreeSet;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public final class ScheduleUtils {


    /**
     * Indexed 1 to 7 starting at Sunday, as in java.util.Calendar, with entry 0 empty, hence the
     * day + 1 offset below.
     */
    private static final String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();

    /**
     * Combines the open-day masks of every schedule whose range includes the date, then lists the
     * set days, returning null when none are open. Bit 0 maps to Sunday, so a mask of 5 (bits 0
     * and 2) gives "Sun, Tue" in an English locale.
     */
    public static String formatWeekdays(final LocalDate date, final DaySchedule... schedules) {
        String label = null;
        int day = 0;
        int openDaysMask = 0;
        for (int i = 0; i < schedules.length; ++i) {
            if (schedules[i].isInRange(date)) {
                openDaysMask = openDaysMask | schedules[i].getOpenDaysMask();
            }
        }
        if (openDaysMask != 0) {
            final StringBuilder labelBuilder = new StringBuilder();
            while (day < 7) {
                if ((1 << day & openDaysMask) > 0) {
                    if (labelBuilder.length() > 0) {
                        labelBuilder.append(", ");
                    }
                    labelBuilder.append(shortWeekdays[day + 1]);
                }
                ++day;
            }
            label = labelBuilder.toString();
        }
        return label;
    }

    /**
     * Walks the schedules in the given order as if sorted by start date. A schedule is merged into
     * the current span when it overlaps it or starts within ten days of its end. At a larger gap,
     * a new span starts only if today is already past the current one. Example: a span of 1 March
     * to 30 June, then a schedule from 5 July (5 days later) merges; a next one from 1 September
     * with today in May stops the walk, giving "March - August" if July's schedule ends in August.
     * An empty array throws at schedules[0].
     */
    public static String formatSeason(final LocalDate today, final DaySchedule... schedules) {
        LocalDate minMonth = schedules[0].getStartDate();
        LocalDate maxMonth = schedules[0].getEndDate();
        for (int i = 1; i < schedules.length; ++i) {
            final DaySchedule schedule = schedules[i];
            final LocalDate scheduleStart = schedule.getStartDate();
            if (scheduleStart.isBefore(maxMonth)) {
                if (schedule.getEndDate().isAfter(maxMonth)) {
                    maxMonth = schedule.getEndDate();
                }
            } else if (Days.daysBetween(maxMonth, scheduleStart).getDays() <= 10) {
                maxMonth = schedule.getEndDate();
            } else {
                // Stops at the first gap when today lies in or before the current span, so the
                // nearest span is kept.
                if (isBetween(today, minMonth, maxMonth) || today.isBefore(minMonth)) {
                    break;
                }
                minMonth = schedule.getStartDate();
                maxMonth = schedule.getEndDate();
            }
        }
        String label = null;
        // A today after maxMonth means the chosen span has already ended, so the result is null.
        if (!today.isAfter(maxMonth)) {
            label = formatMonthSpan(minMonth, maxMonth);
        }
        return label;
    }

    /**
     * Both ends are inclusive.
     */
    public static boolean isBetween(final LocalDate today, final LocalDate min, final LocalDate max) {
        return (today.isAfter(min) || today.equals(min)) && (today.isBefore(max) || today.equals(max));
    }

    /**
     * Gathers up to limit open dates from each schedule that has not ended before today into a
     * sorted set, which also drops duplicates, then copies the earliest limit dates into the
     * array. The array always has limit slots; unfilled slots stay null, and with no schedules
     * every slot is null. Once enough dates are held, a schedule starting after the latest held
     * date stops the loop, which relies on start-date order.
     */
    public static LocalDate[] getUpcomingDates(final LocalDate today, final int limit, final DaySchedule... schedules) {
        final LocalDate[] dates;
        if (schedules == null || schedules.length == 0) {
            dates = new LocalDate[limit];
        } else {
            final SortedSet upcoming = new TreeSet();
            LocalDate lastDate;
            LocalDate[] nextDates;
            int counter = 0;
            for (final DaySchedule schedule : schedules) {
                if (upcoming.size() > 0 && upcoming.size() >= limit) {
                    lastDate = (LocalDate) upcoming.last();
                    if (schedule.getStartDate().isAfter(lastDate)) {
                        break;
                    }
                }
                if (schedule.getEndDate().isAfter(today) || schedule.getEndDate().equals(today)) {
                    nextDates = schedule.nextOpenDays(today, limit);
                    for (int i = 0; i < nextDates.length; ++i) {
                        lastDate = nextDates[i];
                        // A null entry ends that schedule's dates.
                        if (lastDate == null)
                            break;
                        upcoming.add(lastDate);
                    }
                }
            }
            dates = new LocalDate[limit];
            for (final Object scheduleDate : upcoming) {
                dates[counter++] = (LocalDate) scheduleDate;
                if (counter == limit) {
                    break;
                }
            }
        }
        return dates;
    }

    /**
     * Builds the span in a fixed year so the month count wraps across the year end: from 11 to 2
     * gives ((2 - 11) % 12 + 12) % 12 = 3, so the span runs from November to the following
     * February. Equal months give 0, a single month, and 1 to 12 gives 11, which counts as year
     * round.
     */
    public static String formatMonthRange(final int monthFrom, final int monthTo) {
        final LocalDate start = new LocalDate(2012, monthFrom, 1);
        return formatMonthSpan(start, start.plusMonths(((monthTo - monthFrom) % 12 + 12) % 12));
    }

    private static String formatMonthSpan(final LocalDate from, final LocalDate to) {
        // Counting months as year * 12 + month keeps differences right across a year boundary.
        final int fromMonth = from.getYear() * 12 + from.getMonthOfYear();
        final int toMonth = to.getYear() * 12 + to.getMonthOfYear();
        String range;
        if (toMonth - fromMonth > 10) {        //spans of more than 10 months count as year round
            range = "year round";
        } else if (toMonth - fromMonth > 0) {
            range = String.format("%s - %s", from.monthOfYear().getAsText(), to.monthOfYear().getAsText());
        } else {
            range = String.format("%s", from.monthOfYear().getAsText());
        }
        return range;
    }

}
