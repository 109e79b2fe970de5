package com.daltarix;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Three background threads that run the jobs in the order they come. */
final class ThreadPool extends ThreadPoolExecutor {
  private static final int THREAD_COUNT = 3;

  ThreadPool() {
    // Core size equals max size, so the 0 ms keep-alive never ends a worker, and the unbounded
    // queue never rejects a job.
    super(THREAD_COUNT, THREAD_COUNT, 0, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(), new WorkerFactory());
  }

  private static final class WorkerFactory implements ThreadFactory {
    @Override public Thread newThread(final Runnable r) {
      Thread thread = new Thread(new Runnable() {
        @Override public void run() {
          // Set inside the new thread, because setThreadPriority applies to the calling thread.
          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          r.run();
        }
      }, "ImageCache-worker");
      // Workers never keep the process alive on their own.
      thread.setDaemon(true);
      return thread;
    }
  }
}
