package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

/**
 * Runs jobs on the executor and posts what they give back to the main thread handler.
 */
final class CacheLoaderFactory {
  private final ExecutorService executor;
  private final Handler handler;
  private final ImageLoader loader;
  private final CacheKeyProvider cache;
  private final CacheStats stats;

  CacheLoaderFactory(Context context, ExecutorService executor, Handler handler, ImageLoader loader,
      CacheKeyProvider cache, CacheStats stats) {
    this.executor = executor;
    this.handler = handler;
    this.loader = loader;
    this.cache = cache;
    this.stats = stats;
  }

  static ImageLoader createDefaultLoader(Context context) {
    return new ImageLoader();
  }

  /**
   * The job is stored on the request before submit, so ImageCache.cancelRequest can reach it. The
   * future is set after the executor accepts the job.
   */
  void submit(PendingRequest request) {
    Job job = new Job(request, this);
    request.job = job;
    job.future = executor.submit(job);
  }

  /** A job that has not started never will; one that has runs on, and its result is ignored. */
  void cancel(Job job) {
    job.future.cancel(false);
  }

  /** The bitmap for {@code url}: from memory if an earlier job put it there, else downloaded. */
  Bitmap fetch(String url) throws IOException {
    Bitmap bitmap = cache.get(url);
    if (bitmap != null) {
      stats.cacheHit();
      return bitmap;
    }
    bitmap = loader.load(url);
    stats.downloaded();
    cache.set(url, bitmap);
    return bitmap;
  }

  void finished(Job job) {
    // Posted, not run here: the result reaches ImageCache on the main thread, as a one-element
    // list.
    handler.sendMessage(handler.obtainMessage(8, Collections.singletonList(job)));
  }

  void targetGone(PendingRequest request) {
    handler.sendMessage(handler.obtainMessage(3, request));
  }
}
