/*
 * Loads the favorite products, as a QueryLoader fixed to the product entity type.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;
import java.util.List;

import org.mellavo.marketday.favorites.FavoritesDatabase;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.MarketDayApi;

public final class ProductListLoader extends QueryLoader {
    public ProductListLoader(FavoritesDatabase source, MarketDayApi dao) {
        super(source, dao, EntityType.PRODUCT);
    }

    /**
     * Called with the favorite product ids only when at least one is stored.
     */
    @Override
    protected final List queryItems(MarketDayApi dao, Iterable ids) throws IOException {
        return dao.getProducts(ids);
    }
}
