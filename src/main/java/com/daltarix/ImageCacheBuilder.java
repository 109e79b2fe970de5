package com.daltarix;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/** Creates {@link ImageCache} instances. */
public final class ImageCacheBuilder {
  private final Context context;
  private CacheKeyProvider downloader;
  private ImageLoader cache;
  private ExecutorService executor;
  private DefaultPolicy listener;

  /** Start building a new {@link ImageCache} instance. */
  public ImageCacheBuilder(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Context must not be null.");
    }
    // Only the application context is kept, so the builder never holds on to an activity or other
    // short-lived context.
    this.context = context.getApplicationContext();
  }

  /** Create the {@link ImageCache} instance. */
  public ImageCache build() {
    Context context = this.context;

    // Each unset component gets a default here, so build() works with none of them configured.
    if (cache == null) {
      cache = CacheLoaderFactory.createDefaultLoader(context);
    }

    if (downloader == null)
      downloader = new DiskCache(context);

    if (executor == null) {
      executor = new ThreadPool();
    }
    if (listener == null) {
      listener = DefaultPolicy.DEFAULT;
    }

    // Stats and the dispatcher share the same downloader instance that the cache itself receives.
    CacheStats stats = new CacheStats(downloader);
    CacheLoaderFactory dispatcher =
        new CacheLoaderFactory(context, executor, ImageCache.HANDLER, cache,
            downloader, stats);

    return new ImageCache(context, dispatcher, downloader, null, listener, stats, false);
  }
}
