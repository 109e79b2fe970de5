/*
 * Sits between a task and the caller's callback. On success or error it first removes the task
 * from its runner's running set, logs any error, and then forwards to the caller's callback when
 * one was given, which may be null.
 */
package org.mellavo.marketday.task;

import android.util.Log;

final class TaskCallbackWrapper implements TaskCallback {


    private TaskRunner owner;
    private BackgroundTask task;
    private TaskCallback callback;

    TaskCallbackWrapper(final TaskRunner owner, final BackgroundTask task, final TaskCallback callback) {
        this.owner = owner;
        this.task = task;
        this.callback = callback;
    }

    public final void onSuccess(final Object results) {
        this.owner.runningTasks.remove(this.task);
        if (this.callback != null) {
            this.callback.onSuccess(results);
        }
    }

    public final void onError(final Exception e) {
        this.owner.runningTasks.remove(this.task);
        Log.w(TaskRunner.class.getSimpleName(), e);
        if (this.callback != null) {
            this.callback.onError(e);
        }
    }
}
