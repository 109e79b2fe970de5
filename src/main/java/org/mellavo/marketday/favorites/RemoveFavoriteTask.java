/*
 * Background task that removes the first listing it receives from favorites, both the table row
 * and any cached id set; it returns no result.
 */
package org.mellavo.marketday.favorites;

import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.task.BackgroundTask;

final class RemoveFavoriteTask extends BackgroundTask<Listing, Void> {

  private final FavoritesDatabase favorites;

  RemoveFavoriteTask(FavoritesDatabase favorites) {
    this.favorites = favorites;
  }

  @Override
  protected final Void performWork(Listing... fave) {
    favorites.removeFavorite(fave[0]);
    return null;
  }
}
