/*
 * Shared view of a listed entry: id, name, today's presence, main product type, entity kind and
 * JSON conversion. Producer implements it with the PRODUCER kind.
 */
package org.mellavo.marketday.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Common produce/producer listing metadata. */
public interface Listing extends Identifiable {

  String getName();

  Presence getPresence();

  ProductType getMainType();

  EntityType getType();

  void fromJson(JSONObject json) throws JSONException;

  JSONObject toJson() throws JSONException;
}
