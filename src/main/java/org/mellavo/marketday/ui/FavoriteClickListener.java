/*
 * Toggles the favourite state of one listing from a star icon in a list row. The icon's selected
 * state is the only record of the current state: a click inverts it, updates the icon and saves
 * the new value through FavoriteTasks on the host's database.
 */
package org.mellavo.marketday.ui;

import android.view.View;
import android.widget.ImageView;

import org.mellavo.marketday.favorites.FavoriteTasks;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.ui.base.DatabaseHolder;
import org.mellavo.marketday.util.Utils;

public final class FavoriteClickListener implements View.OnClickListener {
    private final DatabaseHolder favoriteHost;
    private final FavoriteTasks favoriteTasks;
    private final ImageView icon;
    private final Listing listable;

    public FavoriteClickListener(DatabaseHolder favoriteHost, FavoriteTasks favoriteTasks,
            ImageView icon, Listing listable) {
        this.favoriteHost = favoriteHost;
        this.favoriteTasks = favoriteTasks;
        this.icon = icon;
        this.listable = listable;
    }

    @Override
    public final void onClick(View v) {
        // The selected state is read before it is changed; a selected icon, for example, gives
        // false and the listing is unfavourited.
        boolean favorite = !this.icon.isSelected();

        Utils.setFavoriteIconState(this.icon, favorite);
        // The icon has already changed when this is called, so the row shows the new state even
        // before the save finishes.
        this.favoriteTasks.updateFavorite(this.favoriteHost.getDatabase(), this.listable, favorite);
    }
}
