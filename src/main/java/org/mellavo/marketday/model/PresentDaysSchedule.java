/*
 * Season schedule of the days a producer attends, read from present_on. Each API number n is
 * stored as (n + 1) % 7, so 0 becomes 1, and the result feeds DaySchedule's mask and day scan.
 */
package org.mellavo.marketday.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Regular producer present schedule.
 */
public class PresentDaysSchedule extends DaySchedule {

  private int[] presentDays;

  @Override
  protected final int[] getOpenDayNumbers() {
    return presentDays;
  }

  @Override public final JSONObject toJson() throws JSONException {
    JSONObject json = super.toJson();
    json.put("present_on", toJsonDayNumbers(presentDays));
    return json;
  }

  @Override public final void fromJson(JSONObject json) throws JSONException {
    super.fromJson(json);
    this.presentDays = parseDayNumbers(json.getJSONArray("present_on"));
  }

}
