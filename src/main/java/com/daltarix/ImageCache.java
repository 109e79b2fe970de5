package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads images from URLs into {@link ImageView}s, keeping the decoded bitmaps in memory.
 * All calls are made on the main thread.
 */
public final class ImageCache {
  private static final String TAG = "ImageCache";

  /** Receives finished jobs and gone targets on the main thread. */
  static final Handler HANDLER = new RequestHandler(Looper.getMainLooper());

  private static ImageCache singleton;

  /** Told of each load that failed. */
  public interface Listener {
    void onImageLoadFailed(ImageCache imageCache, String url, Exception exception);
  }

  private final CacheLoaderFactory dispatcher;
  private final CacheKeyProvider cache;
  private final Listener listener;
  private final DefaultPolicy policy;
  private final CacheStats stats;
  private final boolean loggingEnabled;
  // Requests still waiting for their job, in the order they were made.
  private final List<PendingRequest> requests = new ArrayList<PendingRequest>();

  ImageCache(Context context, CacheLoaderFactory dispatcher, CacheKeyProvider cache,
      Listener listener, DefaultPolicy policy, CacheStats stats, boolean loggingEnabled) {
    this.dispatcher = dispatcher;
    this.cache = cache;
    this.listener = listener;
    this.policy = policy;
    this.stats = stats;
    this.loggingEnabled = loggingEnabled;
  }

  /** The one instance, built with the defaults the first time it is asked for. */
  public static synchronized ImageCache with(Context context) {
    if (singleton == null) {
      singleton = new ImageCacheBuilder(context).build();
    }
    return singleton;
  }

  /** Start a request for the image at {@code url}; finish it with {@link PendingRequest#into}. */
  public PendingRequest load(String url) {
    if (url == null) {
      throw new IllegalArgumentException("URL must not be null.");
    }
    // The URL after the policy, not the one given, is what gets loaded and used as the key.
    return new PendingRequest(this, policy.urlFor(url));
  }

  public CacheStats getStats() {
    return stats;
  }

  /** Show the request's image in its target: from memory at once, or later from a job. */
  void enqueue(PendingRequest request) {
    // The requests list and the views are touched without locks, so only the main thread may
    // enqueue.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Images must be loaded from the main thread.");
    }
    // Never null here, because into still holds the view strongly during this call.
    ImageView target = request.target.get();
    // Whatever the view waited for before is no longer wanted, so it can't overwrite this image.
    cancelRequest(target);
    Bitmap bitmap = cache.get(request.url);
    if (bitmap != null) {
      // A memory hit is shown at once, with no placeholder, no job and no list entry.
      stats.cacheHit();
      target.setImageBitmap(bitmap);
      return;
    }
    // 0 means no placeholder; the view then keeps what it showed.
    if (request.placeholderResId != 0) {
      target.setImageResource(request.placeholderResId);
    }
    // Being in the list marks the request live. Only complete and cancelRequest remove it.
    requests.add(request);
    dispatcher.submit(request);
  }

  /**
   * Drop the requests waiting to fill {@code target}. A null target drops the requests whose
   * view is gone.
   */
  public void cancelRequest(Object target) {
    for (Iterator<PendingRequest> it = requests.iterator(); it.hasNext();) {
      PendingRequest request = it.next();
      if (request.target.get() == target) {
        it.remove();
        // Never null for a listed request, since submit sets it before any removal can happen.
        dispatcher.cancel(request.job);
      }
    }
  }

  /** Hand a finished job's bitmap, or the error image, to its target. */
  void complete(Job job) {
    PendingRequest request = job.request;
    // A request that is no longer in the list was cancelled: its view shows something else now.
    if (!requests.remove(request)) {
      return;
    }
    ImageView target = request.target.get();
    // The view may have been collected meanwhile. Even so, fetch has already cached the bitmap.
    if (job.result != null) {
      if (target != null) {
        target.setImageBitmap(job.result);
      }
      return;
    }
    if (loggingEnabled) {
      Log.w(TAG, "Failed to load " + request.url, job.exception);
    }
    // errorResId 0 means no error image. The listener is told even when the view is gone.
    if (target != null && request.errorResId != 0) {
      target.setImageResource(request.errorResId);
    }
    if (listener != null) {
      listener.onImageLoadFailed(this, request.url, job.exception);
    }
  }
}
