/*
 * Runs a name search against the API as a background task and returns its result.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;

import org.mellavo.marketday.model.MarketDayApi;

public final class ByNameLoader extends BaseLoader {
    private final MarketDayApi dao;
    private final String name;

    public ByNameLoader(MarketDayApi dao, String name) {
        this.dao = dao;
        this.name = name;
    }

    /**
     * The task parameters are ignored; the name given at construction is the query.
     */
    @Override
    protected final Object performWork(Object... params) throws IOException {
        return dao.search(name);
    }
}
