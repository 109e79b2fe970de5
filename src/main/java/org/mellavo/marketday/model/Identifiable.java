/*
 * Models that expose a long id, as Producer does with its API id.
 */
package org.mellavo.marketday.model;

public interface Identifiable {

  long getId();

}
