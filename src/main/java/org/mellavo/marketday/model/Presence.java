package org.mellavo.marketday.model;

import static org.mellavo.marketday.model.DateUtil.formatDate;
import static org.mellavo.marketday.model.DateUtil.parseDate;
import static org.mellavo.marketday.model.DateUtil.today;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum Presence {

  PRESENT,
  ABSENT,
  UNKNOWN,;

  // Places the presence flag inside a JSON object.
  public final void putPresence(JSONObject json) throws JSONException {
    // Only one flag is ever written, and UNKNOWN writes nothing.
    if (this == PRESENT) {
      json.put("present", true);
    } else if (this == ABSENT) {
      json.put("absent", true);
    }
    // Fall through for UNKNOWN: no enum value to save.
  }

  // Save this status for today.
  public final void putPresences(JSONObject json) throws JSONException {
    // UNKNOWN writes no presences key at all.
    if (this == UNKNOWN) {
      return;
    }
    JSONObject presence = new JSONObject();
    putPresence(presence);
    // The entry is always stamped with today's date, whatever day the status came from.
    presence.put("date", formatDate(today()));
    JSONArray presences = new JSONArray();
    presences.put(presence);
    json.put("presences", presences);
  }

  // Read the presence flags from the JSON object, or null if neither is set.
  public static Presence parsePresence(JSONObject producerOrProduct) throws JSONException {
    // A missing flag counts as false.
    if (producerOrProduct.has("present") && producerOrProduct.getBoolean("present")) {
      return Presence.PRESENT;
    } else if (producerOrProduct.has("absent") && producerOrProduct.getBoolean("absent")) {
      return Presence.ABSENT;
    } else {
      // Callers can get null, distinct from UNKNOWN, when today's entry carries neither flag.
      return null;
    }
  }

  // Get today's presence from the presence array.
  public static Presence parseTodayPresence(JSONObject producerOrProduct) throws JSONException {
    LocalDate today = today();
    Presence presence;
    if (producerOrProduct.has("presences")) {
      JSONArray arr = producerOrProduct.getJSONArray("presences");
      boolean found = false;
      int i = -1;
      JSONObject thatDay = null;
      // Stops at the first entry for today; later entries for the same date are ignored.
      while (!found && ++i < arr.length()) {
        thatDay = arr.getJSONObject(i);
        found = today.equals(parseDate(thatDay.getString("date")));
      }
      presence = found ? parsePresence(thatDay) : UNKNOWN;
    } else {
      presence = UNKNOWN;
    }

    return presence;
  }
}
