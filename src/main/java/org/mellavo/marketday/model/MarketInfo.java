/*
 * Read-only market model: fromJson requires an id and parses any seasons array as OpenDaysSchedule
 * entries, while toJson throws UnsupportedOperationException.
 */
package org.mellavo.marketday.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Market universal and season day-open information.
 */
public final class MarketInfo extends JsonModel {

  @Override public JSONObject toJson() {
    throw new UnsupportedOperationException();
  }

  @Override public void fromJson(JSONObject json) throws JSONException {
    json.getLong("id");
    getModelArray(json, "seasons", OpenDaysSchedule.class);
  }
}
