/*
 * Season schedule whose open days come from the API open_on list. parseDayNumbers shifts each
 * number up by one, modulo 7, so 6 becomes 0, the Sunday bit in DaySchedule's mask.
 */
package org.mellavo.marketday.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Regular open schedule. */
public class OpenDaysSchedule extends DaySchedule {

  private int[] openDays;

  @Override
  protected final int[] getOpenDayNumbers() {
    return openDays;
  }

  @Override public final JSONObject toJson() throws JSONException {
    JSONObject json = super.toJson();
    json.put("open_on", toJsonDayNumbers(openDays));
    return json;
  }

  @Override public final void fromJson(JSONObject json) throws JSONException {
    super.fromJson(json);
    this.openDays = parseDayNumbers(json.getJSONArray("open_on"));
  }
}
