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
    protected final Object performWork(Object... args) {
        FavoritesDatabase favorites = this.activity.services
                .getFavoritesDatabase();

        return favorites.isFavorite(this.activity
                .getListable());
    }

    @Override
    protected final void onPostExecute(Object v) {
        super.onPostExecute(v);
        // The flag is set and the menu updated on the main thread, once the flag is loaded.
        if (v != null) {
            this.activity.favorite = (Boolean) v;
        }
        this.activity.supportInvalidateOptionsMenu();
    }
}
