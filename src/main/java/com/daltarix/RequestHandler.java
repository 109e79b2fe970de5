package com.daltarix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Handles image cache messages posted to the given looper.
 */
final class RequestHandler extends Handler {
  RequestHandler(Looper looper) {
    super(looper);
  }

  @SuppressWarnings("unchecked")
  @Override public final void handleMessage(final Message msg) {
    // Dispatches on the message code; any code other than 3 or 8 is a programming error and fails
    // loudly.
    switch (msg.what) {
      case 3: {
        // Hand the request's target back to its cache.
        final PendingRequest request = (PendingRequest) msg.obj;
        // The target is held by reference and read with get(), so it may already be cleared when
        // this runs.
        request.imageCache.cancelRequest(request.target.get());
        break;
      }
      case 8: {
        // A batch of finished jobs.
        final List<Job> batch = (List<Job>) msg.obj;
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, n = batch.size(); i < n; i++) {
          final Job job = batch.get(i);
          // Each job is completed on this handler's looper thread, in batch order.
          job.owner.complete(job);
        }
        break;
      }
      default:
        throw new AssertionError("Unknown handler message received: " + msg.what);
    }
  }
}
