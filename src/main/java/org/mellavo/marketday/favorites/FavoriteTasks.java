/*
 * Hands favorite operations to a task runner as background tasks. updateFavorite picks the add or
 * the remove task from the new value and passes the listing as the single task input.
 * loadFavoriteIds runs an id lookup for one entity type and passes the caller's callback to the
 * runner along with it; loadProductFavoriteIds is the product shortcut.
 */
package org.mellavo.marketday.favorites;

import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.task.BackgroundTask;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.TaskRunner;

public class FavoriteTasks {
  private final FavoritesDatabase favorites;

  public FavoriteTasks(FavoritesDatabase favorites) {
    this.favorites = favorites;
  }

  public final void updateFavorite(TaskRunner taskRunner, Listing listing, boolean newValue) {
    BackgroundTask task;
    if (newValue) {
      task = new AddFavoriteTask(favorites);
    } else {
      task = new RemoveFavoriteTask(favorites);
    }
    taskRunner.execute(task, new Listing[] { listing });
  }

  public final void loadFavoriteIds(TaskRunner taskRunner, EntityType entityType, TaskCallback callback) {
    taskRunner.execute(new FavoriteIdsTask(favorites, entityType), callback, new Void[0]);
  }

  public final void loadProductFavoriteIds(TaskRunner taskRunner, TaskCallback callback) {
    loadFavoriteIds(taskRunner, EntityType.PRODUCT, callback);
  }
}
