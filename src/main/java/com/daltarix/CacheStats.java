package com.daltarix;

/** Counts how images were found: in memory (hits), or not (misses), and the downloads done. */
public final class CacheStats {
  private final CacheKeyProvider cache;
  private int hitCount;
  private int missCount;
  private int downloadCount;

  CacheStats(CacheKeyProvider cache) {
    this.cache = cache;
  }

  synchronized void cacheHit() {
    hitCount++;
  }

  synchronized void cacheMiss() {
    missCount++;
  }

  synchronized void downloaded() {
    downloadCount++;
  }

  public synchronized int getHitCount() {
    return hitCount;
  }

  public synchronized int getMissCount() {
    return missCount;
  }

  /** Downloads that gave a bitmap. */
  public synchronized int getDownloadCount() {
    return downloadCount;
  }

  /** The bytes of bitmaps held in memory. */
  public int getCacheSize() {
    return cache.size();
  }
}
