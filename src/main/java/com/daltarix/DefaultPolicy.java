package com.daltarix;

/** Turns the URL asked for into the URL loaded and used as the cache key. */
final class DefaultPolicy {
  /** Loads each URL as given. */
  static final DefaultPolicy DEFAULT = new DefaultPolicy();

  private DefaultPolicy() {
  }

  /**
   * Returns the URL unchanged, so two spellings of one address get separate cache entries.
   */
  String urlFor(String url) {
    return url;
  }
}
