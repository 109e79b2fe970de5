/*
 * Describes a season as a range of days of the year with its two window background resources, and
 * tests whether a date falls within it.
 */
package org.mellavo.marketday.ui;

import org.joda.time.LocalDate;

final class Season {
    private final int startDay;
    private final int endDay;
    public final int backgroundRes;
    public final int blurredBackgroundRes;

    public Season(int startMonth, int startDay, int endMonth, int endDay, int backgroundRes,
            int blurredBackgroundRes) {
        // 2013 fixes the count, so March 21 gives 80 and June 20 gives 171.
        this.startDay = new LocalDate(2013, startMonth, startDay).getDayOfYear();
        // Both ends are inclusive in contains.
        this.endDay = new LocalDate(2013, endMonth, endDay).getDayOfYear();
        this.backgroundRes = backgroundRes;
        this.blurredBackgroundRes = blurredBackgroundRes;
    }

    /**
     * Compares only the day of the year, so the year of the date plays no part in which branch is
     * taken.
     */
    public final boolean contains(LocalDate date) {
        if (this.startDay < this.endDay) {
            return this.startDay <= date.getDayOfYear() && this.endDay >= date.getDayOfYear();
        } else {
            // Season wraps around the end of the year
            return this.startDay <= date.getDayOfYear() || this.endDay >= date.getDayOfYear();
        }
    }
}
