/*
 * Implements VideoDao over the database passed to the constructor, mapping TiktokVideo objects to
 * and from rows of the video table. The write methods reuse two statements built once here: an
 * insert-or-replace adapter and a delete-by-id statement. Each of these runs inside its own
 * transaction. getVideos defers its query into an RxJava Single that reads every row, newest
 * first, each time it is subscribed. getVideoByUrl instead queries synchronously on the caller's
 * thread and returns the first match or null.
 */
package com.zenlavex.tiktokdownloader.downloader.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VideoDaoImpl implements VideoDao {
  private final RoomDatabase database;

  /**
   * The adapter binds parameters by position, so positions 1 to 9 in bind must follow the column
   * order of its INSERT, from id through duration.
   */
  private final EntityInsertionAdapter<TiktokVideo> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public VideoDaoImpl(RoomDatabase database) {
    this.database = database;
    // Because of the replace strategy, inserting a video whose id already exists overwrites the
    // stored row rather than failing.
    this.insertionAdapter = new EntityInsertionAdapter<TiktokVideo>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video` (`id`,`nickname`,`avatar`,`cover`,`url`,`originurl`,`ctime`,`sdcardpath`,`duration`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, TiktokVideo value) {
        // A null string is bound as SQL NULL. Since every column is NOT NULL and has no default,
        // such a value makes the insert fail with a constraint error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getOriginUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginUrl());
        }
        // ctime and duration are primitives, so they need no null check; the int duration is
        // widened to long for binding.
        stmt.bindLong(7, value.getCtime());
        if (value.getSdcardPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSdcardPath());
        }
        stmt.bindLong(9, value.getDuration());
      }
    };
    // The shared statement is compiled once and lent out through acquire. Each acquire must be
    // paired with a release.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(TiktokVideo video) {
    // Throws if called from inside a suspending Room transaction, where this blocking call would
    // run outside that transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The transaction commits only if setTransactionSuccessful is reached. If the insert throws,
      // endTransaction rolls back.
      insertionAdapter.insert(video);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteVideo(String id) {
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteStatement.acquire();
    // A null id binds NULL, and `id = NULL` is never true in SQL, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released in finally, so the shared statement can be lent again even when the delete
      // throws.
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public io.reactivex.Single<List<TiktokVideo>> getVideos() {
    // Larger ctime comes first: rows with ctime 300, 100 and 200 are returned as 300, 200, 100.
    final String _sql = "SELECT * FROM video ORDER BY ctime DESC";
    // The query is acquired once, when getVideos is called, not on each subscription. It is
    // released only from the callable's finalize, so re-subscribing the same Single reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.Single.fromCallable(new Callable<List<TiktokVideo>>() {
      @Override
      public List<TiktokVideo> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(VideoDaoImpl.this.database, _statement, false, null);
        try {
          // Column indexes are resolved by name once per query and throw if a column is absent, so
          // the row loop does no name lookups.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNickname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfOriginurl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "originurl");
          final int _cursorIndexOfCtime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
          final int _cursorIndexOfSdcardpath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sdcardpath");
          final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          // The list is presized to the row count; an empty table yields an empty list, not null.
          final List<TiktokVideo> _result = new ArrayList<TiktokVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TiktokVideo _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpOriginurl;
            _tmpOriginurl = _cursor.getString(_cursorIndexOfOriginurl);
            final long _tmpCtime;
            _tmpCtime = _cursor.getLong(_cursorIndexOfCtime);
            final String _tmpSdcardpath;
            _tmpSdcardpath = _cursor.getString(_cursorIndexOfSdcardpath);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            // Arguments are positional. Swapping two of the String values would still compile but
            // would mix up the fields, so the order must follow TiktokVideo's constructor.
            _item = new TiktokVideo(_tmpId,_tmpNickname,_tmpAvatar,_tmpCover,_tmpUrl,_tmpOriginurl,_tmpCtime,_tmpSdcardpath,_tmpDuration);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public TiktokVideo getVideoByUrl(String url) {
    // Matches on originurl, not url, by exact string equality. For example, a value differing only
    // by a trailing slash is not found.
    final String _sql = "SELECT * FROM video WHERE originurl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    this.database.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks it until the cursor returns.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNickname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfOriginurl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "originurl");
      final int _cursorIndexOfCtime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
      final int _cursorIndexOfSdcardpath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sdcardpath");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final TiktokVideo _result;
      // Only the first row is read. If several rows share an originurl, which one comes back is
      // not fixed, since the query has no ORDER BY. No match gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpOriginurl;
        _tmpOriginurl = _cursor.getString(_cursorIndexOfOriginurl);
        final long _tmpCtime;
        _tmpCtime = _cursor.getLong(_cursorIndexOfCtime);
        final String _tmpSdcardpath;
        _tmpSdcardpath = _cursor.getString(_cursorIndexOfSdcardpath);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _result = new TiktokVideo(_tmpId,_tmpNickname,_tmpAvatar,_tmpCover,_tmpUrl,_tmpOriginurl,_tmpCtime,_tmpSdcardpath,_tmpDuration);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike in getVideos, the query object is released right away because this lookup is
      // finished once the cursor is closed.
      _statement.release();
    }
  }
}
