package com.daltarix;

import android.graphics.Bitmap;

/** A memory cache of decoded bitmaps by key; safe to use from any thread. */
interface CacheKeyProvider {
  /** The bitmap for {@code key}, or null. */
  Bitmap get(String key);

  void set(String key, Bitmap bitmap);

  /** The bytes held. */
  int size();
}
