/*
 * Stores favorites in the favorites table, one row per entity type and id with the second it was
 * added, and keeps an in-memory id set per type. Add, remove and the cached lookup are
 * synchronized, so background tasks and readers see a consistent cache. getFavoriteIds answers
 * from the cache after its first load, while date-filtered reads always query the table.
 */
package org.mellavo.marketday.favorites;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mellavo.marketday.database.MarketDatabaseHelper;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.Listing;
import org.joda.time.LocalDate;

public final class FavoritesDatabase {

  private static final String[] idColumns = new String[] { "favorite_id" };

  /**
   * Maps entity type to its FavoriteSet; a type appears only after its first getFavoriteIds call,
   * and adds or removes update only types already present.
   */
  private final Map favoritesByType;
  private final MarketDatabaseHelper database;
  /**
   * Wall-clock millis of the last add or remove, or of construction; set even when the write
   * changes no row.
   */
  private long lastModified;

  public FavoritesDatabase(MarketDatabaseHelper database) {
    this.database = database;
    this.favoritesByType = new HashMap();
    this.lastModified = System.currentTimeMillis();
  }

  public final long getLastModified() {
    return lastModified;
  }

  public final synchronized void addFavorite(Listing fave) {
    // Stored in whole seconds; 12345678 ms becomes 12345.
    insertFavorite(fave, System.currentTimeMillis() / 1000);
  }

  private synchronized void insertFavorite(Listing fave, long createdAtSeconds) {
    if (favoritesByType.containsKey(fave.getType())) {
      ((FavoriteSet) favoritesByType.get(fave.getType())).add(fave);
    }
    SQLiteDatabase db = database.getWritableDatabase();
    ContentValues cv = new ContentValues();
    cv.put("favorite_type", fave.getType().getCode());
    cv.put("favorite_id", fave.getId());
    cv.put("added_at_timestamp", createdAtSeconds);
    // The unique index on type and id makes a repeat insert of the same favorite fail, which
    // insert reports by returning -1 rather than throwing, so one row remains.
    db.insert("favorites", null, cv);
    lastModified = System.currentTimeMillis();
  }

  public final synchronized void removeFavorite(Listing favorite) {
    if (favoritesByType.containsKey(favorite.getType())) {
      ((FavoriteSet) favoritesByType.get(favorite.getType())).remove(favorite);
    }

    SQLiteDatabase db = database.getWritableDatabase();
    // The code and id are embedded directly, matching the single row the unique index allows.
    String whereClause = String.format("%s=%s AND %s=%s",
        "favorite_type",
        favorite.getType().getCode(),
        "favorite_id",
        favorite.getId());
    db.delete("favorites", whereClause, null);
    lastModified = System.currentTimeMillis();
  }

  public final boolean isFavorite(Listing listing) {
    return hasFavorite(listing.getType(), listing.getId());
  }

  private synchronized boolean hasFavorite(EntityType type, long id) {
    String[] selectionArgs = new String[] { String.valueOf(type.getCode()), String.valueOf(id) };
    String selections = String.format("%s = ? AND %s = ?", "favorite_type",
        "favorite_id");
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor c = db.query("favorites", idColumns, selections, selectionArgs,
        null, null, null);
    boolean result = (c != null && c.getCount() > 0);
    c.close();
    return result;
  }

  public final synchronized FavoriteSet getFavoriteIds(EntityType entityType) {
    // Cached per type; later adds and removes keep the cache in sync and bypass the database
    // query. Callers get a copy, which the background adds and removes leave alone.
    FavoriteSet favorites = (FavoriteSet) favoritesByType.get(entityType);
    if (favorites == null) {
      favorites = getFavoriteIdsBefore(entityType, null);
      favoritesByType.put(entityType, favorites);
    }
    return new FavoriteSet(favorites.getIds());
  }

  public final FavoriteSet getFavoriteIdsBefore(EntityType entityType, LocalDate before) {
    // With a null date every favorite of the type is returned; otherwise only rows whose added
    // second is strictly below what DateUtil gives for that date.
    String selection = String.format("%s = %s", "favorite_type", entityType.getCode());
    if (before != null) {
      long beforeEpochSec = DateUtil.toEpochSeconds(before);
      selection += String.format(" AND %s < %s", "added_at_timestamp", beforeEpochSec);
    }
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor cursor = db.query("favorites", idColumns,
        selection, null, null, null, null);
    List<Long> favoriteIds = new ArrayList<Long>();
    while (cursor.moveToNext()) {
      favoriteIds.add(cursor.getLong(0));
    }
    cursor.close();
    return new FavoriteSet(favoriteIds);
  }
}
