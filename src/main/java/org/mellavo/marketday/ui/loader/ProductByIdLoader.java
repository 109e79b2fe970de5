/*
 * Fetches a single product by id as a background task.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;

import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.task.BackgroundTask;

public final class ProductByIdLoader extends BackgroundTask<Long, Object> {
    private final MarketDayApi dao;

    public ProductByIdLoader(MarketDayApi dao) {
        this.dao = dao;
    }

    /**
     * Only params[0] is read, so callers must pass an id; an IOException propagates to the task
     * unchanged.
     */
    @Override
    protected final Object performWork(Long... params) throws IOException {
        return dao.getProduct(params[0]);
    }
}
