/*
 * Starts BackgroundTasks and tracks the ones still running so that all of them can be cancelled at
 * once. Each task gets a wrapper callback that removes it from the running set when it finishes.
 */
package org.mellavo.marketday.task;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wrapper on AsyncTasks to help with lifecycle management
 *
 */
public class TaskRunner {


    /**
     * Package-visible so that TaskCallbackWrapper can remove finished tasks.
     */
    final Set runningTasks = new HashSet();

    public final <P> void execute(final BackgroundTask<P, ?> task, final TaskCallback callback, final P... args) {
        // Added before the task starts, so the wrapper's removal finds it.
        this.runningTasks.add(task);
        task.setCallback(new TaskCallbackWrapper(this, task, callback));
        task.execute(args);
    }

    public final void execute(final BackgroundTask task, final Object... args) {
        this.execute(task, null, args);
    }

    public final void cancelAll() {
        final Iterator it = this.runningTasks.iterator();
        while (it.hasNext()) {
            final BackgroundTask task = (BackgroundTask) it.next();
            if (!task.isCancelled()) {
                task.cancel(true);
                // Dropping the callback as well means the cancelled task has no callback left to
                // report to.
                task.clearCallback();
            }
        }
        // The set is emptied even for tasks that were already cancelled.
        this.runningTasks.clear();
    }

}
