/*
 * Builds the list of favorites to report by narrowing stored ids in two steps and then fetching
 * market data for what remains. Producer and product ids are handled side by side: each set is
 * filtered by add date, loses the ids already seen in notifications today, and both remaining sets
 * go to one API call. The returned list holds producers first, then products, and the declared
 * IOException is passed on to the caller.
 */
package org.mellavo.marketday.favorites;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.model.MarketDayData;
import org.joda.time.LocalDate;

/**
 * Finds favorites that were added before the given date and have not yet been seen in a notification today, and
 * loads their market data.
 */
public final class NewFavoritesLoader {
  private final FavoritesDatabase favorites;
  private final SentNotificationsDatabase notifications;
  private final MarketDayApi api;

  public NewFavoritesLoader(FavoritesDatabase favorites, SentNotificationsDatabase notifications,
      MarketDayApi api) {
    this.favorites = favorites;
    this.notifications = notifications;
    this.api = api;
  }

  public final List loadNewFavorites(LocalDate markDate) throws IOException {
    FavoriteSet producers = favorites.getFavoriteIdsBefore(EntityType.PRODUCER, markDate);
    FavoriteSet products = favorites.getFavoriteIdsBefore(EntityType.PRODUCT, markDate);
    // Returning early skips the notification queries and the network call when nothing qualifies.
    if (producers.size() == 0 &&
        (products.size() == 0)) {
      return Collections.emptyList();
    }
    FavoriteSet producersSeen = notifications.getSeenFavoriteIds(DateUtil.today(), EntityType.PRODUCER);
    FavoriteSet productsSeen = notifications.getSeenFavoriteIds(DateUtil.today(), EntityType.PRODUCT);
    // Producers {1, 2, 3} minus seen {2} leave {1, 3}.
    FavoriteSet unseenProducers = producers.difference(producersSeen);
    FavoriteSet unseenProducts = products.difference(productsSeen);

    if (unseenProducers.size() == 0 &&
        (unseenProducts.size() == 0)) {
      return Collections.emptyList();
    }

    List<Listing> result = new ArrayList<Listing>();
    MarketDayData market = api.getPresences(unseenProducers.getIds(), unseenProducts.getIds());
    List newFavoriteProducers = market.getProducers();
    // Either list in the market response may be null and is then skipped.
    if (newFavoriteProducers != null) {
      result.addAll(newFavoriteProducers);
    }
    List newFavoriteProducts = market.getProducts();
    if (newFavoriteProducts != null) {
      result.addAll(newFavoriteProducts);
    }
    return result;
  }
}
