/*
 * Background task that flags every unseen sent notification as seen, across all types and dates;
 * it takes no inputs and returns nothing.
 */
package org.mellavo.marketday.favorites;

import org.mellavo.marketday.task.BackgroundTask;

final class MarkNotificationsSeenTask extends BackgroundTask<Void, Void> {

  private final SentNotificationsDatabase notifications;

  MarkNotificationsSeenTask(SentNotificationsDatabase notifications) {
    this.notifications = notifications;
  }

  @Override
  protected final Void performWork(Void... params) {
    notifications.markAllSeen();
    return null;
  }

}
