/*
 * Background task that loads the favorite id set for one entity type, fixed at construction,
 * returning a copy of the cached set; it takes no inputs.
 */
package org.mellavo.marketday.favorites;

import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.task.BackgroundTask;

final class FavoriteIdsTask extends BackgroundTask<Void, FavoriteSet> {

  private final FavoritesDatabase favorites;
  private final EntityType entityType;

  FavoriteIdsTask(FavoritesDatabase favorites, EntityType entityType) {
    this.favorites = favorites;
    this.entityType = entityType;
  }

  @Override
  protected final FavoriteSet performWork(Void... voids) {
    return favorites.getFavoriteIds(entityType);
  }
}
