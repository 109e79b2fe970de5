/*
 * Receives the loaded favourite producers for FavoritesFragment. It stores the list on the
 * fragment and adds a producer list to the content container if the list has any entries. If the
 * products have already arrived it calls showFavorites.
 */
package org.mellavo.marketday.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import org.mellavo.marketday.R;
import org.mellavo.marketday.task.ThrowingCallback;

final class FavoriteProducersCallback extends ThrowingCallback {
    private FavoritesFragment owner;

    FavoriteProducersCallback(FavoritesFragment favoritesFragment) {
        this.owner = favoritesFragment;
    }

    @Override
    public final void onSuccess(Object result) {
        List producers = (List) result;

        // Stored before the check below, so that a later FavoriteProductsCallback sees a non-null
        // producers list and completes the display.
        this.owner.producers = producers;
        // An empty list adds no fragment; showFavorites shows the empty view when both lists are
        // empty.
        if (!producers.isEmpty()) {
            String title = this.owner.getString(R.string.favorites_producer_favorites_title);
            ProducerListAdapter adapter = ProducerListAdapter.create(title,
                    producers,
                    null);
            FragmentManager fm = this.owner.getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            transaction.add(R.id.favorites_content_container, adapter);
            transaction.commit();
        }
        // A null products list means that load is still running, and its callback will call
        // showFavorites instead; whichever of the two callbacks finishes second shows the
        // favourites.
        if (this.owner.products != null) {
            this.owner.showFavorites();
        }
    }
}
