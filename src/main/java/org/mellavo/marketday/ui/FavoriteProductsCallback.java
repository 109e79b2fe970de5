/*
 * Stores the loaded favourite products on FavoritesFragment and, once the producers are also
 * loaded, calls showFavorites, which builds the product list.
 */
package org.mellavo.marketday.ui;

import java.util.List;

import org.mellavo.marketday.task.ThrowingCallback;

final class FavoriteProductsCallback extends ThrowingCallback {
    private FavoritesFragment owner;

    FavoriteProductsCallback(FavoritesFragment favoritesFragment) {
        this.owner = favoritesFragment;
    }

    @Override
    public final void onSuccess(Object result) {
        List products = (List) result;

        this.owner.products = products;
        // A null producers list means the producer load has not finished yet; its callback will
        // call showFavorites then.
        if (this.owner.producers != null) {
            this.owner.showFavorites();
        }
    }
}
