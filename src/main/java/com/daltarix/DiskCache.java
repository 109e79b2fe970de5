package com.daltarix;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The bitmaps used last, by URL, up to about a seventh of the app's memory. Despite the name, they
 * are kept in memory only.
 */
final class DiskCache implements CacheKeyProvider {
  private final LruCache<String, Bitmap> bitmaps;

  DiskCache(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // getMemoryClass is in megabytes; for example, 64 gives 64 * 1048576 / 7 = 9586980 bytes.
    int maxBytes = 1024 * 1024 * am.getMemoryClass() / 7;
    bitmaps = new LruCache<String, Bitmap>(maxBytes) {
      @Override protected int sizeOf(String key, Bitmap bitmap) {
        // Must be in the same unit as maxBytes and must not change while the bitmap is cached.
        return bitmap.getRowBytes() * bitmap.getHeight();
      }
    };
  }

  @Override public Bitmap get(String key) {
    return bitmaps.get(key);
  }

  @Override public void set(String key, Bitmap bitmap) {
    bitmaps.put(key, bitmap);
  }

  @Override public int size() {
    // The sum of sizeOf, which is bytes, not the number of entries.
    return bitmaps.size();
  }
}
