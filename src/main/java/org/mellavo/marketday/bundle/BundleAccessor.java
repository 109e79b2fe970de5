/*
 * Read-only lookups of typed values by key, shared by the single-bundle and multi-bundle
 * accessors; models and model lists come back parsed from stored JSON text.
 */
package org.mellavo.marketday.bundle;

import java.io.Serializable;
import java.util.List;

import org.mellavo.marketday.model.JsonModel;

/**
 * Provides a common interface for accessing information in a Bundle.
 */
public interface BundleAccessor {

  public String getString(String key);

  public <T extends JsonModel> T getModel(String key, Class<T> modelClass);

  public List getModelList(String key, Class modelClass);

  public int getInt(String key);

  public boolean getBoolean(String key);

  public Serializable getSerializable(String key);
}
