package org.mellavo.marketday.model;

import static org.mellavo.marketday.model.DateUtil.parseDate;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Regular open/present/product schedule for a certain period (season).
 */
public abstract class DaySchedule extends JsonModel {
  private LocalDate startDate, endDate;
  private int openDaysMask = 0;

  protected abstract int[] getOpenDayNumbers();

  public final LocalDate getStartDate() {
    return startDate;
  }

  public final LocalDate getEndDate() {
    return endDate;
  }

  @Override public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    putDate(json, "start_date", startDate);
    putDate(json, "end_date", endDate);
    return json;
  }

  @Override public void fromJson(JSONObject json) throws JSONException {
    startDate = parseDate(json.getString("start_date"));
    endDate = parseDate(json.getString("end_date"));
  }

  // Is this date in the range of this schedule?
  public final boolean isInRange(LocalDate date) {
    return ScheduleUtils.isBetween(date, startDate, endDate);
  }

  // Determines up to limit open days as of a given date; unfilled slots stay null.
  public final LocalDate[] nextOpenDays(LocalDate date, int limit) {
    // Bit n of the mask is set when day number n is open.
    int openDays = getOpenDaysMask();
    boolean open;
    LocalDate[] upcoming = new LocalDate[limit];
    int numDaysRemaining = limit;

    // If date is not after the start, scan from the start.
    if (!date.isAfter(startDate)) {
      date = startDate;
    }

    // Step-scan up to limit.
    while (numDaysRemaining > 0 && (date.isBefore(endDate) || date.equals(endDate))) {
      // Joda numbers Monday as 1 through Sunday as 7; Sunday is bit 0 of the mask.
      open = (openDays & (1 << (date.getDayOfWeek() % 7))) > 0;
      if (open) {
        upcoming[limit - numDaysRemaining] = date;
        --numDaysRemaining;
      }
      date = date.plusDays(1);
    }

    return upcoming;
  }

  // Open/present/product-capable days as a bit mask.
  protected final int getOpenDaysMask() {
    // A mask of zero is recomputed on every call; it is cached only after some bit is set.
    if (openDaysMask > 0 || getOpenDayNumbers().length == 0) {
      return openDaysMask;
    }
    for (int i = 0; i < getOpenDayNumbers().length; i++) {
      openDaysMask |= 1 << getOpenDayNumbers()[i];
    }
    return openDaysMask;
  }

  protected static int[] parseDayNumbers(JSONArray apiList) throws JSONException {
    // Shift each API day number up by one, wrapping at 7.
    int[] dayNumbers = new int[apiList.length()];
    for (int i = 0; i < apiList.length(); i++) {
      // For example API day 6 becomes 0 and API day 2 becomes 3.
      dayNumbers[i] = (apiList.getInt(i) + 1) % 7;
    }
    return dayNumbers;
  }

  protected static JSONArray toJsonDayNumbers(int[] dayNumbers) throws JSONException {
    // Shift each day number back down by one for the API.
    JSONArray days = new JSONArray();
    for (int i = 0; i < dayNumbers.length; i++) {
      // Java's remainder keeps the sign, so day 0 maps to -1 here rather than 6.
      days.put(i, (dayNumbers[i] - 1) % 7);
    }
    return days;
  }

}
