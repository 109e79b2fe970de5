/*
 * Kinds of listing entry, each with a fixed integer code: producer 1, product 2.
 */
package org.mellavo.marketday.model;

public enum EntityType {

  PRODUCER(1),
  PRODUCT(2);

  private final int code;

  EntityType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
