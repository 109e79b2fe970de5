package org.mellavo.marketday.model;

/** Unchecked wrapper for errors while reading API data. */
public final class ApiException extends RuntimeException {

  /**
   * Lets JSON errors escape callers that only declare IOException.
   */
  public ApiException(Exception cause) {
    super(cause);
  }

}
