/*
 * Starts the task that marks all sent notifications seen on the given task runner, with no inputs
 * and no callback.
 */
package org.mellavo.marketday.favorites;

import org.mellavo.marketday.task.TaskRunner;

public final class NotificationTasks {
  private final SentNotificationsDatabase notifications;

  public NotificationTasks(SentNotificationsDatabase notifications) {
    this.notifications = notifications;
  }

  public final void markSeen(TaskRunner taskRunner) {
    taskRunner.execute(new MarkNotificationsSeenTask(notifications), new Void[0]);
  }
}
