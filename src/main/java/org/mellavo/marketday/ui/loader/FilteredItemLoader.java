/*
 * Picks one of four market-day queries from flags fixed at construction and runs it as a
 * background task. The static factories are the only way to build it, and performWork's branch
 * order decides the query: the all flag first, then a filtered query by producer, then by product
 * type, then the plain product query, otherwise today's market day.
 */
package org.mellavo.marketday.ui.loader;

import java.io.IOException;

import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.model.ProductType;

public final class FilteredItemLoader extends BaseLoader {
    private final MarketDayApi dao;

    private final boolean all;
    private final boolean filtered;

    private final Producer producer;
    private final ProductType product;

    @Override
    protected final Object performWork(Object... params) throws IOException {
        if (all)
            return dao.getMarketDay();
        else if (filtered) {
            // A filtered loader with neither producer nor product, such as ofProducer given null,
            // falls through to getProductMarketDay.
            if (producer != null)
                return dao.getProducerMarketDay(producer);
            else if (product != null)
                return dao.getProductMarketDayByType(product);
            else
                return dao.getProductMarketDay();
        } else {
            return dao.getMarketDayForToday();
        }
    }

    private FilteredItemLoader(MarketDayApi dao, boolean all, boolean filtered, Producer producer, ProductType product) {
        this.dao = dao;
        this.all = all;
        this.filtered = filtered;
        this.producer = producer;
        this.product = product;
    }

    public static FilteredItemLoader ofAll(MarketDayApi dao) {
        return new FilteredItemLoader(dao, true, false, null, null);
    }

    public static FilteredItemLoader ofProducer(MarketDayApi dao, Producer producer) {
        return new FilteredItemLoader(dao, false, true, producer, null);
    }

    public static FilteredItemLoader ofProduct(MarketDayApi dao, ProductType product) {
        return new FilteredItemLoader(dao, false, true, null, product);
    }

    /**
     * Both flags false selects today's market day.
     */
    public static FilteredItemLoader ofItems(MarketDayApi dao) {
        return new FilteredItemLoader(dao, false, false, null, null);
    }
}
