package com.daltarix;

import android.graphics.Bitmap;

import java.util.concurrent.Future;

/** The background work for one request: its bitmap, or the exception that stopped it. */
final class Job implements Runnable {
  final ImageCache owner;
  final PendingRequest request;
  private final CacheLoaderFactory dispatcher;
  /**
   * Set by submit once the executor has the job; used only for cancelling.
   */
  Future<?> future;
  Bitmap result;
  /**
   * When run has fetched, exactly one of result and exception is set before finished is called.
   */
  Exception exception;

  Job(PendingRequest request, CacheLoaderFactory dispatcher) {
    this.owner = request.imageCache;
    this.request = request;
    this.dispatcher = dispatcher;
  }

  @Override public void run() {
    // Nothing to load for a view that is gone; the cache drops the request.
    if (request.target.get() == null) {
      dispatcher.targetGone(request);
      return;
    }
    try {
      result = dispatcher.fetch(request.url);
    } catch (Exception e) {
      exception = e;
    }
    dispatcher.finished(this);
  }
}
