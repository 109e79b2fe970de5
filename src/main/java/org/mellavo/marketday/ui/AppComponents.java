package org.mellavo.marketday.ui;

import android.content.Context;

import org.mellavo.marketday.R;
import org.mellavo.marketday.database.MarketDatabaseHelper;
import org.mellavo.marketday.favorites.FavoriteTasks;
import org.mellavo.marketday.favorites.FavoritesDatabase;
import org.mellavo.marketday.favorites.NotificationTasks;
import org.mellavo.marketday.favorites.SentNotificationsDatabase;
import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.net.Downloader;

/**
 * Keeps a global reference to some objects we don't want to construct more than once.
 */
public final class AppComponents {
  /**
   * Null until initialize runs. getInstance returns that null without creating anything.
   */
  private static AppComponents instance;

  private final Downloader session;
  private final MarketDayApi api;
  private final FavoritesDatabase productStore;
  private final SentNotificationsDatabase varietyStore;
  private FavoriteTasks cache;
  private NotificationTasks syncer;

  private AppComponents(
      Downloader session,
      MarketDayApi api,
      FavoritesDatabase productStore,
      SentNotificationsDatabase varietyStore) {
    this.session = session;
    this.api = api;
    this.productStore = productStore;
    this.varietyStore = varietyStore;
  }

  public Downloader getSession() {
    return session;
  }

  public MarketDayApi getApi() {
    return api;
  }

  public FavoritesDatabase getProductStore() {
    return productStore;
  }

  /**
   * Created lazily on first use and then reused. Not synchronized, so it is meant to be used from
   * one thread.
   */
  public FavoriteTasks getCache() {
    if (cache == null) {
      cache = new FavoriteTasks(productStore);
    }
    return cache;
  }

  public SentNotificationsDatabase getVarietyStore() {
    return varietyStore;
  }

  public NotificationTasks getSyncer() {
    if (syncer == null) {
      syncer = new NotificationTasks(varietyStore);
    }
    return syncer;
  }

  /**
   * @return the initialized instance of the application components.
   */
  public static AppComponents getInstance() {
    return instance;
  }

  /**
   * Initializes the global application components.
   */
  public static AppComponents initialize(Context context) {
    Downloader session = new Downloader();
    String url = context.getString(R.string.market_day_api_end_point);
    MarketDayApi api = new MarketDayApi(url, session);
    // Both stores share one database helper, so they use the same database file.
    MarketDatabaseHelper dbHelper =
        new MarketDatabaseHelper(context, "marketday", null, 4);
    FavoritesDatabase productStore = new FavoritesDatabase(dbHelper);
    SentNotificationsDatabase varietyStore = new SentNotificationsDatabase(dbHelper);
    // Each call replaces the global instance, so callers that want to reuse an existing one use
    // getOrInitialize.
    instance = new AppComponents(session, api, productStore, varietyStore);
    return instance;
  }

  public static AppComponents getOrInitialize(Context context) {
    AppComponents instance = AppComponents.getInstance();
    if (instance == null) {
      instance = AppComponents.initialize(context);
    }
    return instance;
  }
}
