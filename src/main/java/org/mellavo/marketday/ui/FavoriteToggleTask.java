package org.mellavo.marketday.ui;

import org.mellavo.marketday.favorites.FavoritesDatabase;
import org.mellavo.marketday.task.BackgroundTask;

/**
 * Loads the favorite flag for an activity's listing and refreshes its menu.
 */
final class FavoriteToggleTask extends BackgroundTask {
    private FavoritableActivity activity;

    FavoriteToggleTask(FavoritableActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        FavoritesDatabase favorites = this.activity.services
                .getProductStore();

        this.activity.favorite = favorites.isFavorite(this.activity
                .getListable());
        // This runs from doInBackground, off the main thread.
        this.activity.supportInvalidateOptionsMenu();
        return null;
    }
}
