/*
 * Picks a window background by season for the current day. Four seasons with start and end days
 * cover the year; currentSeason finds the one that contains today and caches it in static fields,
 * and the two public methods set the plain or blurred background of that season on an activity's
 * window.
 */
package org.mellavo.marketday.ui;

import android.support.v4.app.FragmentActivity;

import org.mellavo.marketday.R;
import org.mellavo.marketday.model.DateUtil;
import org.joda.time.LocalDate;

public final class SeasonBackground {
    /**
     * The ranges meet end to start, such as June 20 and June 21, so each day of the 2013 numbering
     * falls in one season.
     */
    private static final Season[] SEASONS = new Season[] {
        new Season(3, 21, 6, 20, R.drawable.window_background_spring,
            R.drawable.window_background_spring_blurred),
        new Season(6, 21, 9, 20, R.drawable.window_background_summer,
            R.drawable.window_background_summer_blurred),
        new Season(9, 21, 12, 20, R.drawable.window_background_fall,
            R.drawable.window_background_fall_blurred),
        new Season(12, 21, 3, 20, R.drawable.window_background_winter,
            R.drawable.window_background_winter_blurred)
    };

    private static LocalDate cachedDate = DateUtil.today();
    private static Season cachedSeason = null;

    private static Season currentSeason() {
        LocalDate today = DateUtil.today();

        // A scan runs when no season is cached yet or today differs from cachedDate; otherwise the
        // cached season is returned.
        if (cachedSeason == null || !today.equals(cachedDate)) {
            for (Season season : SEASONS) {
                // The first season that contains today wins, and the loop stops there.
                if (season.contains(today)) {
                    cachedSeason = season;
                    break;
                }
            }
        }
        return cachedSeason;
    }

    public static void setWindowBackground(FragmentActivity activity) {
        activity.getWindow().setBackgroundDrawableResource(currentSeason().backgroundRes);
    }

    public static void setBlurredWindowBackground(FragmentActivity activity) {
        activity.getWindow().setBackgroundDrawableResource(currentSeason().blurredBackgroundRes);
    }
}
