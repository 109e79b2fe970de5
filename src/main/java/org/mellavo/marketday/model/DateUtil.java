/*
 * Converts between yyyy-MM-dd strings and Joda LocalDate, and ties "today" and the epoch
 * conversion to the New York market zone rather than the device zone.
 */
package org.mellavo.marketday.model;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Helpers for format dates.
 */
public final class DateUtil {

  /**
   * The market's zone, New York, defines what "today" means throughout.
   */
  private static final DateTimeZone MARKET_ZONE = DateTimeZone.forID("America/New_York");

  private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");

  public static LocalDate parseDate(String str) {
    return DATE_FORMAT.parseLocalDate(str);
  }

  public static String formatDate(LocalDate date) {
    return date.toString(DATE_FORMAT);
  }

  public static LocalDate today() {
    return LocalDate.now(MARKET_ZONE);
  }

  /**
   * Gives the seconds at the start of the given day in New York; integer division drops the
   * leftover milliseconds.
   */
  public static long toEpochSeconds(LocalDate dateTime) {
    return dateTime.toDateMidnight(MARKET_ZONE).getMillis() / 1000;
  }

}
