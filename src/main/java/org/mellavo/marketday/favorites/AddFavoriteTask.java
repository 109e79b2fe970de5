/*
 * Background task that adds the first listing it receives as a favorite, in the table and in any
 * cached id set; it returns no result.
 */
package org.mellavo.marketday.favorites;

import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.task.BackgroundTask;

final class AddFavoriteTask extends BackgroundTask<Listing, Void> {

  private final FavoritesDatabase favorites;

  AddFavoriteTask(FavoritesDatabase favorites) {
    this.favorites = favorites;
  }

  @Override
  protected final Void performWork(Listing... favorite) {
    favorites.addFavorite(favorite[0]);
    return null;
  }
}
