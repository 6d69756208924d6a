/*
 * Runs QuickMessageDao against the quick_message table through Room. The constructor builds three
 * statement adapters over the database: insert-or-replace, delete by id and update by id. Each
 * write opens a transaction, runs its adapter or statement, and marks the transaction successful
 * before endTransaction commits it. A failure skips that mark, so the whole batch is rolled back.
 * loadAll reads every row through a pooled query and a cursor, and deleteByIds builds an IN list
 * sized to its argument.
 */
package com.drabefen.fastmeetingcloud;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravodex.core.database.dao.QuickMessageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * QuickMessageDao on Room 2.2.5, in the form Room's compiler writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuickMessageDao_Impl implements QuickMessageDao {
  private final RoomDatabase __db;

  // Shared by insert and insertAll, so both follow the same replace-on-conflict rule.
  private final EntityInsertionAdapter<QuickMessageEntity> __insertionAdapterOfQuickMessageEntity;

  private final EntityDeletionOrUpdateAdapter<QuickMessageEntity> __deletionAdapterOfQuickMessageEntity;

  private final EntityDeletionOrUpdateAdapter<QuickMessageEntity> __updateAdapterOfQuickMessageEntity;

  public QuickMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuickMessageEntity = new EntityInsertionAdapter<QuickMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // An entity whose id already exists replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `quick_message` (`id`,`message`,`modify_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickMessageEntity value) {
        stmt.bindLong(1, value.id);
        // message must not be null, matching @NonNull on the entity, because it is bound with
        // bindString.
        stmt.bindString(2, value.message);
        stmt.bindLong(3, value.modifyTime);
      }
    };
    this.__deletionAdapterOfQuickMessageEntity = new EntityDeletionOrUpdateAdapter<QuickMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone; the entity's other fields are ignored.
        return "DELETE FROM `quick_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickMessageEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfQuickMessageEntity = new EntityDeletionOrUpdateAdapter<QuickMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched, so a row keeps its id; OR ABORT stops the statement if
        // it breaks a constraint.
        return "UPDATE OR ABORT `quick_message` SET `id` = ?,`message` = ?,`modify_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickMessageEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindString(2, value.message);
        stmt.bindLong(3, value.modifyTime);
        // Parameter 4 is the WHERE id and always takes the same value as parameter 1.
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public List<Long> insert(final QuickMessageEntity... quickMessage) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole batch, so either all the entities are written or none are.
    __db.beginTransaction();
    try {
      // One row id is returned per entity, in argument order.
      List<Long> _result = __insertionAdapterOfQuickMessageEntity.insertAndReturnIdsList(quickMessage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // In finally, so an exception before setTransactionSuccessful rolls the batch back.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<QuickMessageEntity> quickMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfQuickMessageEntity.insertAndReturnIdsList(quickMessages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final QuickMessageEntity... quickMessage) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the rows affected; an entity whose id is not in the table adds 0.
      _total += __deletionAdapterOfQuickMessageEntity.handleMultiple(quickMessage);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QuickMessageEntity... quickMessage) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // An entity whose id is not stored is neither updated nor inserted, and it adds 0 to the
      // count.
      _total += __updateAdapterOfQuickMessageEntity.handleMultiple(quickMessage);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QuickMessageEntity> loadAll() {
    final String _sql = "SELECT * FROM quick_message";
    // A pooled query with no bound arguments; it is released in finally so it returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up once by name, and a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final List<QuickMessageEntity> _result = new ArrayList<QuickMessageEntity>(_cursor.getCount());
      // There is no ORDER BY, so rows come in the order SQLite returns them.
      while(_cursor.moveToNext()) {
        _result.add(new QuickMessageEntity(_cursor.getLong(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfMessage), _cursor.getLong(_cursorIndexOfModifyTime)));
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, even when building a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM quick_message WHERE id in (");
    final int _inputSize = ids.size();
    // One placeholder per id: ids [4, 9] give "DELETE FROM quick_message WHERE id in (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id is bound as NULL, which matches no row under SQL's IN comparison.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Arguments are bound, from 1, before the transaction opens; only the execution runs inside
      // it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The entity has only long and String fields, so no type converters are needed.
    return Collections.emptyList();
  }
}
