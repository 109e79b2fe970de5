/*
 * Builds and holds one shared set of app services: a Downloader, the API client that uses it, and
 * two databases that both use one MarketDatabaseHelper. initialize wires these together from a
 * Context and stores them in a static field. getInstance only reads that field, so it returns null
 * until initialize or getOrInitialize has run once. The two task objects are built lazily from the
 * matching database the first time they are requested.
 */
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
   * Null until initialize runs; each initialize call replaces it with a fresh set of components.
   */
  private static AppComponents instance;

  private final Downloader downloader;
  private final MarketDayApi api;
  private final FavoritesDatabase favoritesDatabase;
  private final SentNotificationsDatabase sentNotificationsDatabase;
  /**
   * Created on the first getFavoriteTasks call and reused after that; notificationTasks below
   * works the same way.
   */
  private FavoriteTasks favoriteTasks;
  private NotificationTasks notificationTasks;

  private AppComponents(
      Downloader downloader,
      MarketDayApi api,
      FavoritesDatabase favoritesDatabase,
      SentNotificationsDatabase sentNotificationsDatabase) {
    this.downloader = downloader;
    this.api = api;
    this.favoritesDatabase = favoritesDatabase;
    this.sentNotificationsDatabase = sentNotificationsDatabase;
  }

  public Downloader getDownloader() {
    return downloader;
  }

  public MarketDayApi getApi() {
    return api;
  }

  public FavoritesDatabase getFavoritesDatabase() {
    return favoritesDatabase;
  }

  public FavoriteTasks getFavoriteTasks() {
    if (favoriteTasks == null) {
      favoriteTasks = new FavoriteTasks(favoritesDatabase);
    }
    return favoriteTasks;
  }

  public SentNotificationsDatabase getSentNotificationsDatabase() {
    return sentNotificationsDatabase;
  }

  public NotificationTasks getNotificationTasks() {
    if (notificationTasks == null) {
      notificationTasks = new NotificationTasks(sentNotificationsDatabase);
    }
    return notificationTasks;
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
    Downloader downloader = new Downloader();
    // The API end point is read from a string resource rather than written into the code.
    String url = context.getString(R.string.market_day_api_end_point);
    MarketDayApi api = new MarketDayApi(url, downloader);
    // Both databases below share this one helper instance rather than each getting their own.
    MarketDatabaseHelper dbHelper =
        new MarketDatabaseHelper(context, "marketday", null, 4);
    FavoritesDatabase favoritesDatabase = new FavoritesDatabase(dbHelper);
    SentNotificationsDatabase sentNotificationsDatabase = new SentNotificationsDatabase(dbHelper);
    instance = new AppComponents(downloader, api, favoritesDatabase, sentNotificationsDatabase);
    return instance;
  }

  /**
   * Returns the existing instance if there is one, otherwise builds it from the given context;
   * unlike initialize, repeated calls keep the same instance.
   */
  public static AppComponents getOrInitialize(Context context) {
    AppComponents instance = AppComponents.getInstance();
    if (instance == null) {
      instance = AppComponents.initialize(context);
    }
    return instance;
  }
}
