/*
 * Looks up each key in an ordered list of bundles and answers from the first non-null bundle that
 * contains it, so earlier bundles take priority over later ones. Missing keys give null for
 * strings and serializables but throw for ints and booleans, which have no null. Model reads go
 * through the string lookup and the shared JSON parsers of the single-bundle accessor.
 */
package org.mellavo.marketday.bundle;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;
import java.util.NoSuchElementException;

import org.mellavo.marketday.model.JsonModel;

/**
 * BundleAccessor for the fallback case: when some data may be found in one Bundle and some data in another.
 */
public final class MultiBundleAccessor implements BundleAccessor {

  private final Bundle[] bundles;

  public MultiBundleAccessor(Bundle... bundles) {
    this.bundles = bundles;
  }

  @Override
  public final Serializable getSerializable(String key) {
    for (Bundle bundle : bundles) {
      // A key present in an earlier bundle, even mapped to null, hides the same key in later
      // bundles.
      if (bundle != null && bundle.containsKey(key)) {
        return bundle.getSerializable(key);
      }
    }
    return null;
  }

  @Override
  public final String getString(String key) {
    for (Bundle bundle : bundles) {
      if (bundle != null && bundle.containsKey(key)) {
        return bundle.getString(key);
      }
    }
    return null;
  }

  @Override
  public final int getInt(String key) {
    for (Bundle bundle : bundles) {
      if (bundle != null && bundle.containsKey(key)) {
        return bundle.getInt(key);
      }
    }
    // Throwing instead of returning 0 keeps a missing key from looking like a stored zero; the
    // boolean lookup does the same for false.
    throw new NoSuchElementException("Unknown key " + key);
  }

  @Override
  public final boolean getBoolean(String key) {
    for (Bundle bundle : bundles) {
      if (bundle != null && bundle.containsKey(key)) {
        return bundle.getBoolean(key);
      }
    }
    throw new NoSuchElementException("Unknown key " + key);
  }

  @Override
  public final <T extends JsonModel> T getModel(String key, Class<T> modelClass) {
    return (T) SingleBundleAccessor.parseModel(getString(key), modelClass);
  }

  @Override
  public final List getModelList(String key, Class modelClass) {
    return SingleBundleAccessor.parseModelList(getString(key), modelClass);
  }
}
