/*
 * Room database implementation with a single table, quick_message, that lazily supplies its
 * QuickMessageDao. createOpenHelper builds the open callback that creates, drops, opens and
 * validates the schema at version 1 against the identity hash kept in room_master_table.
 * createInvalidationTracker watches that same table for change notifications. clearAllTables
 * empties the table in a transaction and then compacts the file.
 */
package com.bravodex.core.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravodex.core.database.dao.QuickMessageDao;
import com.drabefen.fastmeetingcloud.QuickMessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class HstDatabase_Impl extends HstDatabase {
  private volatile QuickMessageDao _quickMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version. The hash strings passed after the delegate are the
    // schema identity and a legacy identity, which RoomOpenHelper checks against room_master_table
    // on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quick_message` (`id` INTEGER NOT NULL, `message` TEXT NOT NULL, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity hash. It must equal the identity hash given to
        // RoomOpenHelper, or a later open rejects the database as having an unexpected schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4a479531d50fe350506d4d9bd0286a2e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `quick_message`");
        // The null check covers the case where no callbacks were registered. Each registered
        // callback is told that existing data was destroyed.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is recorded and change tracking is set up on it before the registered
        // onOpen callbacks run, so those callbacks already see a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration runs, so migrations do not
        // fire them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of quick_message: id is primary-key column 1, the other two
        // columns have key position 0, all three are NOT NULL, and there are no defaults, foreign
        // keys or indices. TableInfo.equals compares this with the table read from disk, and any
        // difference yields a failed result that carries both descriptions.
        final HashMap<String, TableInfo.Column> _columnsQuickMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsQuickMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuickMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuickMessage.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuickMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuickMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuickMessage = new TableInfo("quick_message", _columnsQuickMessage, _foreignKeysQuickMessage, _indicesQuickMessage);
        final TableInfo _existingQuickMessage = TableInfo.read(_db, "quick_message");
        if (! _infoQuickMessage.equals(_existingQuickMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "quick_message(com.bravodex.core.database.model.QuickMessageEntity).\n"
                  + " Expected:\n" + _infoQuickMessage + "\n"
                  + " Found:\n" + _existingQuickMessage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4a479531d50fe350506d4d9bd0286a2e", "74df9a8ad3e171296331f3b6310821e5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so quick_message is the only table tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "quick_message");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread because the delete and VACUUM below do blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `quick_message`");
      super.setTransactionSuccessful();
    } finally {
      // After the transaction ends, a full WAL checkpoint moves committed pages into the main
      // file. VACUUM runs only when no outer transaction is still open, since SQLite cannot VACUUM
      // inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO class to the type converters it requires, so the base class can check that they
   * were supplied.
   */
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(QuickMessageDao.class, QuickMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public QuickMessageDao quickMessageDao() {
    // Double-checked locking on the volatile field. The fast path skips locking once the DAO
    // exists, and the second check inside synchronized keeps racing threads from creating two
    // instances.
    if (_quickMessageDao != null) {
      return _quickMessageDao;
    } else {
      synchronized(this) {
        if(_quickMessageDao == null) {
          _quickMessageDao = new QuickMessageDao_Impl(this);
        }
        return _quickMessageDao;
      }
    }
  }
}
