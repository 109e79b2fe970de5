/*
 * Turns a stored set of favorite ids into full items from the API, as a background task.
 * performWork reads the ids for the entity type given at construction and passes them to the
 * subclass's queryItems, so each subclass only chooses the fetch.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.mellavo.marketday.favorites.FavoriteSet;
import org.mellavo.marketday.favorites.FavoritesDatabase;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.task.BackgroundTask;

public abstract class QueryLoader extends BackgroundTask {
    private final FavoritesDatabase source;
    private final MarketDayApi dao;
    private final EntityType type;

    public QueryLoader(FavoritesDatabase source, MarketDayApi dao, EntityType type) {
        this.source = source;
        this.dao = dao;
        this.type = type;
    }

    @Override
    protected final Object performWork(Object... params) throws IOException {
        FavoriteSet favorites = source.getFavoriteIds(type);

        // With no favorites the API is not called and an empty list is returned, so queryItems
        // never sees an empty id set.
        if (favorites.size() == 0)
            return Collections.emptyList();

        return queryItems(dao, favorites.getIds());
    }

    /**
     * Subclasses map the ids to one API fetch and return the resulting items.
     */
    protected abstract List queryItems(MarketDayApi dao, Iterable ids) throws IOException;
}
