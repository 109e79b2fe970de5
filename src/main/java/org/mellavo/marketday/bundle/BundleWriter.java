package org.mellavo.marketday.bundle;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import org.mellavo.marketday.model.JsonModel;
import org.mellavo.marketday.model.Listing;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A set of utility methods to help put data into Bundles.
 */
public final class BundleWriter {

  private final Bundle bundle;

  public BundleWriter(Bundle bundle) {
    this.bundle = bundle;
  }

  /**
   * Puts a list of favorites into the bundle as a JSON array string.
   *
   * @param key the bundle key under which to put the list
   * @param favorites the list of favorites
   */
  public final void putFavoriteList(String key, List<? extends Listing> favorites) {
    // Each favorite is serialized to its JSON form; the whole list is stored as one string that
    // parseModelList can read back.
    JSONArray jsonArray = new JSONArray();
    try {
      for (Listing favorite : favorites) {
        jsonArray.put(favorite.toJson());
      }
    } catch (JSONException e) {
      // JSONException is checked, so it is rethrown unchecked and nothing partial is ever written
      // to the bundle.
      throw new RuntimeException(e);
    }
    bundle.putString(key, jsonArray.toString());
  }

  /**
   * Utility method used to add all key-value pairs to a bundle.
   * <p/>
   * If a given value is not supported, writes nothing.
   */
  public final void putAll(Object... keyValuePairs) {
    // Arguments alternate key, value; an odd count makes the index i + 1 run past the end on the
    // last key.
    for (int i = 0; i < keyValuePairs.length; i += 2) {
      String key = (String) keyValuePairs[i];
      Object value = keyValuePairs[i + 1];
      // A null value writes nothing, so any earlier value under that key stays in the bundle.
      if (value != null) {
        // JsonModel is tested before Serializable so a model that is also Serializable is stored
        // as a JSON string.
        if (value instanceof JsonModel) {
          bundle.putString(key, ((JsonModel) value).toJsonString());
        } else if (value instanceof String) {
          bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
          bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
          bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Serializable) {
          bundle.putSerializable(key, (Serializable) value);
        }
      }
    }
  }
}
