/*
 * Loads the producers whose ids are stored as favorites, as a QueryLoader fixed to the producer
 * entity type.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;
import java.util.List;

import org.mellavo.marketday.favorites.FavoritesDatabase;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.MarketDayApi;

public final class ProducerListLoader extends QueryLoader {
    public ProducerListLoader(FavoritesDatabase source, MarketDayApi dao) {
        super(source, dao, EntityType.PRODUCER);
    }

    /**
     * Receives only a non-empty id set, because QueryLoader returns an empty list before calling
     * this when there are no favorites.
     */
    @Override
    protected final List queryItems(MarketDayApi dao, Iterable ids) throws IOException {
        return dao.getProducers(ids);
    }
}
