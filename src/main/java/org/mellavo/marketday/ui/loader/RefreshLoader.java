/*
 * Fetches the full product list from the API as a background task.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;

import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.task.BackgroundTask;

public final class RefreshLoader extends BackgroundTask {
    private final MarketDayApi dao;

    public RefreshLoader(MarketDayApi dao) {
        this.dao = dao;
    }

    /**
     * Task parameters are ignored; an IOException reaches the task unchanged.
     */
    @Override
    protected final Object performWork(Object... params) throws IOException {
        return dao.getAllProducts();
    }
}
