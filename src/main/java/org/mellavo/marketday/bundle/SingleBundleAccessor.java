/*
 * Reads typed values from one bundle, and holds the static JSON parsers that both accessors use to
 * turn stored text back into models. Strings and serializables come back null when absent, while
 * ints and booleans throw for a missing key. A model is rebuilt by creating a fresh instance of
 * the given class and letting it fill itself from the parsed JSON object.
 */
package org.mellavo.marketday.bundle;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.mellavo.marketday.model.JsonModel;
import org.mellavo.marketday.model.Listing;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BundleAccessor for the main case, when data all comes from the same bundle.
 */
public final class SingleBundleAccessor implements BundleAccessor {

  private final Bundle bundle;

  public SingleBundleAccessor(Bundle bundle) {
    this.bundle = bundle;
  }

  @Override
  public final String getString(String key) {
    return bundle.getString(key);
  }

  @Override
  public final int getInt(String key) {
    // Checked first because the bundle would otherwise return 0 for a missing key, which could not
    // be told apart from a stored zero.
    if (!bundle.containsKey(key)) {
      throw new NoSuchElementException("Unknown key " + key);
    }
    return bundle.getInt(key);
  }

  @Override
  public final boolean getBoolean(String key) {
    if (!bundle.containsKey(key)) {
      throw new NoSuchElementException("Unknown key " + key);
    }
    return bundle.getBoolean(key);
  }

  @Override
  public final Serializable getSerializable(String key) {
    return bundle.getSerializable(key);
  }

  @Override
  public final <T extends JsonModel> T getModel(String key, Class<T> modelClass) {
    return (T) parseModel(bundle.getString(key), modelClass);
  }

  /**
   * Null text gives a null model; otherwise modelClass needs an accessible no-argument
   * constructor.
   */
  public static JsonModel parseModel(String jsonText, Class modelClass) {
    JsonModel model;
    if (jsonText != null) {
      try {
        // Reflection failures and malformed JSON are both rethrown unchecked, so callers see a
        // RuntimeException rather than a null model.
        model = (JsonModel) modelClass.newInstance();
      } catch (InstantiationException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
      try {
        model.fromJson(new JSONObject(jsonText));
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    } else {
      model = null;
    }
    return model;
  }

  @Override
  public final List getModelList(String key, Class modelClass) {
    return parseModelList(bundle.getString(key), modelClass);
  }

  /**
   * Null JSON array text gives an empty list, never null; each element must be an object and
   * modelClass must be a Listing type.
   */
  public static List parseModelList(String jsonText, Class modelClass) {
    List list = new ArrayList();
    if (jsonText != null) {
      try {
        // Any JSON error, whether a malformed array or a non-object element, aborts the whole
        // list; no partial list is returned.
        JSONArray json = new JSONArray(jsonText);
        for (int i = 0; i < json.length(); ++i) {
          Listing listing;
          try {
            // A new instance is made for each element, so text holding two objects yields two
            // Listings in array order.
            listing = (Listing) modelClass.newInstance();
          } catch (InstantiationException e) {
            throw new RuntimeException(e);
          } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
          }
          listing.fromJson(json.getJSONObject(i));
          list.add(listing);
        }
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }
    return list;
  }
}
