/*
 * Exercises the favorites store, the sent-notifications store and the set and summary types over a
 * MarketDatabaseHelper, which each test opens fresh and closes afterwards. Favorites are keyed by
 * type and id; a second FavoritesDatabase on the same helper shows that state lives in the
 * database and not only in the first instance. setTime rewrites timestamp columns with raw SQL, so
 * date filters can be checked against a known midnight boundary. The last test covers set
 * difference and the notification title and names without the database.
 */
package org.mellavo.marketday.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mellavo.marketday.model.EntityType.PRODUCER;
import static org.mellavo.marketday.model.EntityType.PRODUCT;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.database.MarketDatabaseHelper;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.Listing;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.model.Product;
import org.mellavo.marketday.util.Utils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {
  /**
   * TODAY and MIDNIGHT are fixed once, when the class loads; rows are placed at MIDNIGHT and
   * MIDNIGHT - 1 to sit on either side of the epoch-second value DateUtil gives for TODAY.
   */
  static final LocalDate TODAY = DateUtil.today();
  static final long MIDNIGHT = DateUtil.toEpochSeconds(TODAY);
  MarketDatabaseHelper helper;

  @Before public void openDatabase() {
    helper = new MarketDatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 1);
  }

  @After public void closeDatabase() {
    helper.close();
  }

  static Product product(long id) throws Exception {
    // org.json accepts unquoted keys and single-quoted strings, which keeps these inline models
    // short.
    return (Product) Utils.getFromJson(new JSONObject("{id:" + id + ",name:'Product " + id + "',type:1}"), Product.class);
  }

  static Producer producer(long id) throws Exception {
    return (Producer) Utils.getFromJson(new JSONObject("{id:" + id + ",name:'Producer " + id + "',main_type:1}"), Producer.class);
  }

  /**
   * Collects the ids into a set, so the comparisons with getIds() ignore order.
   */
  static Set<Long> ids(long... ids) {
    Set<Long> set = new HashSet<Long>();
    for (long id : ids) {
      set.add(id);
    }
    return set;
  }

  /**
   * Table and column names are joined into the SQL text, while the time and the favorite's type
   * code and id are bound as parameters.
   */
  void setTime(String table, String column, long seconds, Listing favorite) {
    helper.getWritableDatabase().execSQL("UPDATE " + table + " SET " + column
        + " = ? WHERE favorite_type = ? AND favorite_id = ?",
        new Object[] { seconds, favorite.getType().getCode(), favorite.getId() });
  }

  @Test public void favoritesAreStoredByTypeAndTheCacheKeepsInStep() throws Exception {
    FavoritesDatabase favorites = new FavoritesDatabase(helper);
    assertEquals(0, favorites.getFavoriteIds(PRODUCT).size());
    favorites.addFavorite(product(1));
    favorites.addFavorite(product(2));
    // Product 2 is added twice and producer 2 once; the PRODUCT set still ends as {1, 2}, and
    // producer 2 stays apart because type is part of the key.
    favorites.addFavorite(product(2));
    favorites.addFavorite(producer(2));
    assertTrue(favorites.isFavorite(product(1)));
    assertFalse(favorites.isFavorite(producer(1)));
    assertEquals(ids(1, 2), favorites.getFavoriteIds(PRODUCT).getIds());
    favorites.removeFavorite(product(2));
    assertFalse(favorites.isFavorite(product(2)));
    assertEquals(ids(1), favorites.getFavoriteIds(PRODUCT).getIds());
    // A new instance on the same helper must read the same rows that the first instance wrote.
    FavoritesDatabase reopened = new FavoritesDatabase(helper);
    assertEquals(ids(1), reopened.getFavoriteIds(PRODUCT).getIds());
    assertEquals(ids(2), reopened.getFavoriteIds(PRODUCER).getIds());

    favorites.addFavorite(product(3));
    // Product 1 ends one second before MIDNIGHT and product 3 exactly at it; with TODAY as the
    // bound only product 1 counts, so the bound itself is excluded, while tomorrow's bound takes
    // both.
    setTime("favorites", "added_at_timestamp", MIDNIGHT - 1, product(1));
    setTime("favorites", "added_at_timestamp", MIDNIGHT, product(3));
    assertEquals(ids(1), favorites.getFavoriteIdsBefore(PRODUCT, TODAY).getIds());
    assertEquals(ids(1, 3), favorites.getFavoriteIdsBefore(PRODUCT, TODAY.plusDays(1)).getIds());
    // Producer 2's added time was never moved back, so it is not before TODAY.
    assertEquals(ids(), favorites.getFavoriteIdsBefore(PRODUCER, TODAY).getIds());
  }

  @Test public void sentNotificationsCountAsSeenOnlyOnTheirDay() throws Exception {
    SentNotificationsDatabase sent = new SentNotificationsDatabase(helper);
    sent.insertNotifications(new NewFavoritesSummary(Arrays.asList(product(1), product(2), producer(1))));
    // Inserted notifications count as seen only after markAllSeen.
    assertEquals(0, sent.getSeenFavoriteIds(TODAY, PRODUCT).size());
    sent.markAllSeen();
    assertEquals(ids(1, 2), sent.getSeenFavoriteIds(TODAY, PRODUCT).getIds());
    assertEquals(ids(1), sent.getSeenFavoriteIds(TODAY, PRODUCER).getIds());
    // Moving product 2's sent_at to just before MIDNIGHT drops it from today's seen set; with a
    // null day, the seen set holds both products again.
    setTime("sent_notifications", "sent_at", MIDNIGHT - 1, product(2));
    assertEquals(ids(1), sent.getSeenFavoriteIds(TODAY, PRODUCT).getIds());
    assertEquals(ids(1, 2), sent.getSeenFavoriteIds(null, PRODUCT).getIds());
  }

  @Test public void newFavoritesAreThoseNotSeenAndTheTitleCountsThem() throws Exception {
    FavoriteSet before = new FavoriteSet(Arrays.asList(1L, 2L, 3L));
    FavoriteSet seen = new FavoriteSet(Arrays.asList(2L, 4L));
    // {1, 2, 3} minus {2, 4} gives {1, 3}; the next check shows difference leaves the receiver
    // unchanged.
    assertEquals(ids(1, 3), before.difference(seen).getIds());
    assertEquals(ids(1, 2, 3), before.getIds());
    // One item gives the singular title, two the plural; the names text joins names with ", " in
    // list order.
    assertEquals("1 new favorite at market", new NewFavoritesSummary(Arrays.asList(product(1))).getTitle());
    NewFavoritesSummary two = new NewFavoritesSummary(Arrays.asList(product(1), producer(5)));
    assertEquals("2 new favorites at market", two.getTitle());
    assertEquals("Product 1, Producer 5", two.getNamesText());
  }
}
