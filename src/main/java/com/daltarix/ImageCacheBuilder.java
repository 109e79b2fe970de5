package com.daltarix;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/** Creates {@link ImageCache} instances. */
public final class ImageCacheBuilder {
  private final Context context;
  private CacheKeyProvider cache;
  private ImageLoader loader;
  private ExecutorService executor;
  private DefaultPolicy policy;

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
    if (loader == null) {
      loader = CacheLoaderFactory.createDefaultLoader(context);
    }

    if (cache == null)
      cache = new DiskCache(context);

    if (executor == null) {
      executor = new ThreadPool();
    }
    if (policy == null) {
      policy = DefaultPolicy.DEFAULT;
    }

    // Stats and the dispatcher share the same memory cache instance that the image cache itself
    // receives.
    CacheStats stats = new CacheStats(cache);
    CacheLoaderFactory dispatcher =
        new CacheLoaderFactory(context, executor, ImageCache.HANDLER, loader,
            cache, stats);

    return new ImageCache(context, dispatcher, cache, null, policy, stats, false);
  }
}
