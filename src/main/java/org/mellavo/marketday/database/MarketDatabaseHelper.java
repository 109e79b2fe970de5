/*
 * Creates and upgrades the local SQLite schema for favorites and sent notifications. A fresh
 * install runs the full upgrade path from version 0, so every schema step lives in one place and
 * runs in version order.
 */
package org.mellavo.marketday.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MarketDatabaseHelper extends SQLiteOpenHelper {

  private static final int VERSION = 4;

  public MarketDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    // The database is opened at the fixed VERSION with a null cursor factory, whatever factory and
    // version the caller passes.
    super(context, name, null, VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    onUpgrade(db, 0, VERSION);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      db.execSQL(String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER);",
          "favorites",
          "id",
          "favorite_type",
          "favorite_id"));
      db.execSQL(String.format("CREATE UNIQUE INDEX favorite_type_and_id_index ON %s (%s, %s);",
          "favorites",
          "favorite_type",
          "favorite_id"));
    }
    // Each step runs only when the stored version is below its number; upgrading from 2 to 4 skips
    // table creation and runs just the version 3 and 4 steps.
    if (newVersion >= 3 && oldVersion < 3) {
      // Rows that existed before this column get 0, so they count as older than any date filter on
      // it.
      db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;",
          "favorites",
          "added_at_timestamp"));
      db.execSQL(String.format("CREATE INDEX favorite_type_and_added_at_index ON %s (%s, %s);",
          "favorites",
          "favorite_type",
          "added_at_timestamp"));
    }
    if (newVersion >= 4 && oldVersion < 4) {
      db.execSQL(String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s BOOLEAN DEFAULT false, %s INTEGER);",
          "sent_notifications",
          "id",
          "favorite_type",
          "favorite_id",
          "is_seen",
          "sent_at"));
      db.execSQL(String.format("CREATE INDEX sent_notifications_by_is_seen ON %s (%s, %s, %s);",
          "sent_notifications",
          "favorite_type",
          "is_seen",
          "sent_at"));
      db.execSQL(String.format("CREATE INDEX sent_notifications_by_sent_at ON %s (%s);",
          "sent_notifications",
          "sent_at"));
    }
  }
}
