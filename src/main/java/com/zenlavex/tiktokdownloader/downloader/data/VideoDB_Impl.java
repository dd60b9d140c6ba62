/*
 * Builds and opens the SQLite database behind VideoDB through Room. A RoomOpenHelper delegate
 * creates the single video table and checks on each open that the table's columns still match what
 * the DAO reads. It also forwards create, open and destructive-migration events to any registered
 * RoomDatabase callbacks. The open step stores the live database and starts the invalidation
 * tracker, which watches only the video table. getVideoDao hands out one lazily built VideoDaoImpl
 * per database instance, and clearAllTables empties the table inside a transaction before
 * compacting the file.
 */
package com.zenlavex.tiktokdownloader.downloader.data;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class VideoDB_Impl extends VideoDB {
  /**
   * Volatile so the unsynchronized first check in getVideoDao sees a fully constructed DAO that
   * another thread published.
   */
  private volatile VideoDao videoDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version. The identity string written into
    // room_master_table below is the same one handed to RoomOpenHelper, so Room can compare the
    // stored schema with the expected one when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // All nine columns are NOT NULL and id is the text primary key, so two rows can never
        // share an id. The DAO's INSERT OR REPLACE relies on this to overwrite instead of
        // duplicate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`id` TEXT NOT NULL, `nickname` TEXT NOT NULL, `avatar` TEXT NOT NULL, `cover` TEXT NOT NULL, `url` TEXT NOT NULL, `originurl` TEXT NOT NULL, `ctime` INTEGER NOT NULL, `sdcardpath` TEXT NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps exactly one row under this fixed id, however often the tables are
        // created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4de682ad0475e3932bc3fd47f3b88931')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The drop runs before the callbacks are told, so each onDestructiveMigration sees the
        // table already gone.
        _db.execSQL("DROP TABLE IF EXISTS `video`");
        // mCallbacks is null when no callbacks were registered; each forwarding loop checks for
        // this first.
        if (VideoDB_Impl.this.mCallbacks != null) {
          final int _size = VideoDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) VideoDB_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (VideoDB_Impl.this.mCallbacks != null) {
          final int _size = VideoDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) VideoDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The opened database is recorded and change tracking is set up before user callbacks run,
        // so a callback that queries gets a working database.
        VideoDB_Impl.this.mDatabase = _db;
        VideoDB_Impl.this.internalInitInvalidationTracker(_db);
        if (VideoDB_Impl.this.mCallbacks != null) {
          final int _size = VideoDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) VideoDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Expected shape: every column is not-null and none has a default. Only id has primary-key
        // position 1, and the table has no foreign keys or indices.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsVideo = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsVideo.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsVideo.put("nickname", new androidx.room.util.TableInfo.Column("nickname", "TEXT", true, 0, null, 1));
        _columnsVideo.put("avatar", new androidx.room.util.TableInfo.Column("avatar", "TEXT", true, 0, null, 1));
        _columnsVideo.put("cover", new androidx.room.util.TableInfo.Column("cover", "TEXT", true, 0, null, 1));
        _columnsVideo.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsVideo.put("originurl", new androidx.room.util.TableInfo.Column("originurl", "TEXT", true, 0, null, 1));
        _columnsVideo.put("ctime", new androidx.room.util.TableInfo.Column("ctime", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("sdcardpath", new androidx.room.util.TableInfo.Column("sdcardpath", "TEXT", true, 0, null, 1));
        _columnsVideo.put("duration", new androidx.room.util.TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesVideo = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoVideo = new androidx.room.util.TableInfo("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final androidx.room.util.TableInfo _existingVideo = androidx.room.util.TableInfo.read(_db, "video");
        // Any difference from the table actually found, such as a missing or retyped column, fails
        // validation with both descriptions, and Room refuses to open the database instead of
        // reading wrong columns.
        if (!_infoVideo.equals(_existingVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "video(com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "4de682ad0475e3932bc3fd47f3b88931", "8cc6357ab7d85847e24ed8eb44a6fc34");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the video table is tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread because the delete, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint moves the deletes into the main database file, and VACUUM then
      // shrinks that file. VACUUM cannot run inside a transaction. If this method was called
      // within an outer transaction, endTransaction leaves that transaction open, and the
      // compaction is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VideoDao getVideoDao() {
    // Double-checked locking: the fast path takes no lock, and the second check under the lock
    // ensures that racing threads create only one VideoDaoImpl.
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
      }
    }
  }
}
