package com.daltarix;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * One image asked for: the URL, the images to show meanwhile and on failure, and the view to fill.
 * The view is only weakly held, so a request never keeps a view alive.
 */
public final class PendingRequest {
  final ImageCache imageCache;
  final String url;
  /**
   * 0 means none, for placeholderResId and errorResId alike.
   */
  int placeholderResId;
  int errorResId;
  /**
   * Null until into is called; a non-null value marks the request as started.
   */
  WeakReference<ImageView> target;
  /**
   * Set by the dispatcher on submit; stays null when the image came from memory.
   */
  Job job;

  PendingRequest(ImageCache imageCache, String url) {
    this.imageCache = imageCache;
    this.url = url;
  }

  /** The image shown while the request runs. */
  public PendingRequest placeholder(int resId) {
    placeholderResId = resId;
    return this;
  }

  /** The image shown when the request fails. */
  public PendingRequest error(int resId) {
    errorResId = resId;
    return this;
  }

  /** Start the request; its image goes into {@code target} on the main thread. */
  public void into(ImageView target) {
    if (target == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }
    // A request runs once. For another view, start a new one with ImageCache.load.
    if (this.target != null) {
      throw new IllegalStateException("Request was already started.");
    }
    this.target = new WeakReference<ImageView>(target);
    imageCache.enqueue(this);
  }
}
