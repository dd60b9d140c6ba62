package com.zenlavex.tiktokdownloader.downloader.data;

import androidx.room.g;
import androidx.room.j;
import androidx.room.l;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Both the schema below and the check in f() describe one table, `video`, keyed by the text column
 * `id`, with every column NOT NULL.
 */
public final class VideoDB_Impl extends VideoDB {
  private volatile VideoDao videoDao;

  @Override
  protected androidx.k.a.c_2 b(androidx.room.a_2 config) {
    final l _openCallback = new l(config, new l.a_2(1) {
      @Override
      public void b(androidx.k.a.b_2 _db) {
        // Column names, types and NOT NULL flags here have to match the map built in f(), or that
        // check reports a mismatch.
        _db.c("CREATE TABLE IF NOT EXISTS `video` (`id` TEXT NOT NULL, `nickname` TEXT NOT NULL, `avatar` TEXT NOT NULL, `cover` TEXT NOT NULL, `url` TEXT NOT NULL, `originurl` TEXT NOT NULL, `ctime` INTEGER NOT NULL, `sdcardpath` TEXT NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The literal stored here repeats the first string passed after the callback, so the two
        // are changed together.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4de682ad0475e3932bc3fd47f3b88931')");
      }

      @Override
      public void a(androidx.k.a.b_2 _db) {
        _db.c("DROP TABLE IF EXISTS `video`");
        if (VideoDB_Impl.this.c != null) {
          final int _size = VideoDB_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) VideoDB_Impl.this.c.get(_i)).c(_db);
          }
        }
      }

      @Override
      protected void d(androidx.k.a.b_2 _db) {
        if (VideoDB_Impl.this.c != null) {
          final int _size = VideoDB_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) VideoDB_Impl.this.c.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(androidx.k.a.b_2 _db) {
        // The field is set before the calls below so that any code they reach already finds this
        // _db.
        VideoDB_Impl.this.a = _db;
        VideoDB_Impl.this.a(_db);
        if (VideoDB_Impl.this.c != null) {
          final int _size = VideoDB_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) VideoDB_Impl.this.c.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void g(androidx.k.a.b_2 _db) {
        androidx.room.b.c_2.a(_db);
      }

      // Compares the live `video` table with the expected description. Any difference returns
      // false with both descriptions in the message instead of throwing.
      @Override
      protected l.b_2 f(androidx.k.a.b_2 _db) {
        final HashMap<String, androidx.room.b.e.a_2> _columnsVideo = new HashMap<String, androidx.room.b.e.a_2>(9);
        // The 1 after true marks `id` as the first primary-key column; every other column carries
        // 0.
        _columnsVideo.put("id", new androidx.room.b.e.a_2("id", "TEXT", true, 1, null, 1));
        _columnsVideo.put("nickname", new androidx.room.b.e.a_2("nickname", "TEXT", true, 0, null, 1));
        _columnsVideo.put("avatar", new androidx.room.b.e.a_2("avatar", "TEXT", true, 0, null, 1));
        _columnsVideo.put("cover", new androidx.room.b.e.a_2("cover", "TEXT", true, 0, null, 1));
        _columnsVideo.put("url", new androidx.room.b.e.a_2("url", "TEXT", true, 0, null, 1));
        _columnsVideo.put("originurl", new androidx.room.b.e.a_2("originurl", "TEXT", true, 0, null, 1));
        _columnsVideo.put("ctime", new androidx.room.b.e.a_2("ctime", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("sdcardpath", new androidx.room.b.e.a_2("sdcardpath", "TEXT", true, 0, null, 1));
        _columnsVideo.put("duration", new androidx.room.b.e.a_2("duration", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.b.e.b_2> _foreignKeysVideo = new HashSet<androidx.room.b.e.b_2>(0);
        final HashSet<androidx.room.b.e.d> _indicesVideo = new HashSet<androidx.room.b.e.d>(0);
        final androidx.room.b.e _infoVideo = new androidx.room.b.e("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final androidx.room.b.e _existingVideo = androidx.room.b.e.a(_db, "video");
        if (!_infoVideo.equals(_existingVideo)) {
          return new l.b_2(false, "video(com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        return new l.b_2(true, null);
      }

      @Override
      public void h(androidx.k.a.b_2 _db) {
      }
    }, "4de682ad0475e3932bc3fd47f3b88931", "8cc6357ab7d85847e24ed8eb44a6fc34");
    final androidx.k.a.c_2.b_2 _sqliteConfig = androidx.k.a.c_2.b_2.a(config.b).a(config.c).a(_openCallback).a();
    final androidx.k.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g c() {
    // No shadow tables and no views are mapped, and `video` is the only table named.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g(this, _shadowTablesMap, _viewTables, "video");
  }

  @Override
  public VideoDao getVideoDao() {
    // The field is volatile, so a thread that skips the lock sees only a fully built VideoDaoImpl.
    // The second null check inside the lock keeps two racing callers to one instance.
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
