/*
 * Base for models that convert to and from org.json objects. Subclasses implement toJson and
 * fromJson, and the static helpers read optional strings, build typed model arrays through
 * Utils.getFromJson, and write dates, nested models and model collections back out.
 */
package org.mellavo.marketday.model;

import static org.mellavo.marketday.model.DateUtil.formatDate;
import static org.mellavo.marketday.util.Utils.getFromJson;
import static org.mellavo.marketday.util.Utils.toJSONArray;

import java.lang.reflect.Array;
import java.util.Arrays;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base JSON POJO model.
 */
public abstract class JsonModel {

  public abstract JSONObject toJson() throws JSONException;

  /**
   * Wraps the checked JSONException in a RuntimeException so callers need no try block.
   */
  public final String toJsonString() {
    try {
      return toJson().toString();
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  public abstract void fromJson(JSONObject json) throws JSONException;

  /**
   * Returns null when the key is absent; a present key is read with getString.
   */
  public static String getOptionalString(JSONObject json, String key) throws JSONException {
    String value = null;
    if (json.has(key)) {
      value = json.getString(key);
    }
    return value;
  }

  public static void putDate(JSONObject json, String key, LocalDate date) throws JSONException {
    json.put(key, formatDate(date));
  }

  public static JsonModel[] getModelArray(JSONObject json, String field, Class klass) throws JSONException {
    JsonModel[] array = null;

    if (json.has(field)) {
      JSONArray apiArray = json.getJSONArray(field);
      // Array.newInstance makes an array of the runtime type klass, so callers can cast the result
      // to, for example, PresentDaysSchedule[]. A missing field yields null rather than an empty
      // array.
      array = (JsonModel[]) Array.newInstance(klass, apiArray.length());
      for (int i = 0; i < apiArray.length(); i++) {
        array[i] = getFromJson(apiArray.getJSONObject(i), klass);
      }
    }

    return array;
  }

  public static void putModel(JSONObject json, String key, JsonModel model) throws JSONException {
    json.put(key, model.toJson());
  }

  public static void putModelArray(JSONObject json, String key, JsonModel[] array) throws JSONException {
    json.put(key, toJSONArray(array == null ? null : Arrays.asList(array)));
  }

  public static void putModelList(JSONObject json, String key, Iterable array) throws JSONException {
    json.put(key, toJSONArray(array));
  }

}
