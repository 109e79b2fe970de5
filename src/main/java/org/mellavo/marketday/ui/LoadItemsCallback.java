package org.mellavo.marketday.ui;

import org.mellavo.marketday.favorites.FavoriteSet;
import org.mellavo.marketday.task.ThrowingCallback;

/**
 * Hands the loaded favorite ids to the list's favorite icons.
 */
final class LoadItemsCallback extends ThrowingCallback {
    private final ExpandableListFragment fragment;

    LoadItemsCallback(ExpandableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a FavoriteSet; anything else throws ClassCastException here.
        this.fragment.updateFavoriteIcons((FavoriteSet) result);
    }
}
