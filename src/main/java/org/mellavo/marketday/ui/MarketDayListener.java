package org.mellavo.marketday.ui;

import org.joda.time.LocalDate;

/**
 * Told the market day of the data that a screen shows.
 */
public interface MarketDayListener {
    /**
     * ProductListFragment casts its activity to this, so its host must implement it.
     */
    void setSubtitleFromMarketDay(LocalDate today, LocalDate marketDay);
}
