/*
 * Records which favorites were sent in notifications, and whether each has been marked seen, in
 * the sent_notifications table. Rows are inserted unseen with the send time in seconds, then
 * marked seen in bulk. They are later read back as seen ids per type and day, so the new-favorites
 * loader can leave those favorites out.
 */
package org.mellavo.marketday.favorites;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.mellavo.marketday.database.MarketDatabaseHelper;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.model.Listing;
import org.joda.time.LocalDate;

public final class SentNotificationsDatabase {
  private static final String[] idColumns = new String[] {
      "favorite_id"
  };

  private final MarketDatabaseHelper database;

  public SentNotificationsDatabase(MarketDatabaseHelper database) {
    this.database = database;
  }

  public final void markAllSeen() {
    String where = String.format("%s = 0", "is_seen");
    ContentValues cv = new ContentValues();
    // SQLite stores booleans as 1 or 0, which is why this filter compares with 0 and the lookup
    // below compares with 1.
    cv.put("is_seen", true);
    SQLiteDatabase db = database.getWritableDatabase();
    db.update("sent_notifications", cv, where, null);
  }

  public final FavoriteSet getSeenFavoriteIds(LocalDate asOf, EntityType entityType) {
    String selection = String.format("%s = %s AND %s = %s",
        "favorite_type", entityType.getCode(),
        "is_seen", "1");
    if (asOf != null) {
      long asOfEpochSeconds = DateUtil.toEpochSeconds(asOf);
      // BETWEEN includes both ends, so a row sent exactly at the next date's epoch second also
      // matches.
      selection += String.format(" AND %s BETWEEN %s AND %s",
          "sent_at",
          asOfEpochSeconds,
          DateUtil.toEpochSeconds(asOf.plusDays(1)));
    }
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor cursor = db.query("sent_notifications", idColumns,
        selection, null, null, null, null);
    List<Long> favoriteIds = new ArrayList<Long>();
    while (cursor.moveToNext()) {
      favoriteIds.add(cursor.getLong(0));
    }
    cursor.close();
    return new FavoriteSet(favoriteIds);
  }

  public final void insertNotifications(NewFavoritesSummary newFaves) {
    // One timestamp is taken before the loop, so all rows from one summary share the same sent_at.
    long currentTimeSeconds = System.currentTimeMillis() / 1000;
    for (Listing fave : (List<Listing>) newFaves.getFavorites()) {
      SQLiteDatabase db = database.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("favorite_type", fave.getType().getCode());
      cv.put("favorite_id", fave.getId());
      cv.put("is_seen", false);
      cv.put("sent_at", currentTimeSeconds);
      db.insert("sent_notifications", null, cv);
    }
  }

}
