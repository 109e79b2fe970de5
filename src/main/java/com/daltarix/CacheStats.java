package com.daltarix;

/** Counts how images were found: in memory (hits), and the downloads done. */
public final class CacheStats {
  /**
   * The size is read live from the cache, not kept here, so getCacheSize takes no lock.
   */
  private final CacheKeyProvider cache;
  private int hitCount;
  private int downloadCount;

  CacheStats(CacheKeyProvider cache) {
    this.cache = cache;
  }

  /**
   * Called from worker threads (fetch) and from the main thread (enqueue).
   */
  synchronized void cacheHit() {
    hitCount++;
  }

  synchronized void downloaded() {
    downloadCount++;
  }

  public synchronized int getHitCount() {
    return hitCount;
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
