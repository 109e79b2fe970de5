/*
 * Fetches a single producer by id as a background task.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;

import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.task.BackgroundTask;

public final class ProducerByIdLoader extends BackgroundTask<Long, Object> {
    private final MarketDayApi dao;

    public ProducerByIdLoader(MarketDayApi dao) {
        this.dao = dao;
    }

    @Override
    protected final Object performWork(Long... params) {
        return findProducer(params);
    }

    /**
     * Only the first argument is read, so at least one id must be passed; an IOException from the
     * API is rethrown wrapped in a RuntimeException because performWork here declares no checked
     * exception.
     */
    private Producer findProducer(Long... args) {
        try {
            return dao.getProducer(args[0]);
        } catch (IOException iox) {
            throw new RuntimeException(iox);
        }
    }
}
