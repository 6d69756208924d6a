/*
 * greenDAO data access object that maps NoteEntity objects to the NOTE_ENTITY SQLite table. The
 * Properties ordinals, the CREATE TABLE column order, the bind positions in bindValues and the
 * cursor offsets in readEntity all follow the same eight-column order, NoteID through UpdateTime,
 * so a change to one column must be made in all of them. An insert binds the values, lets SQLite
 * assign NoteID when none is set, and writes the new row id back through updateKeyAfterInsert. A
 * read builds a new entity, or refills an existing one, from a cursor starting at a given offset.
 */
package com.drabefen.fastmeetingcloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.robotpen.model.entity.note.NoteEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NoteEntityDao extends AbstractDao<NoteEntity, Long> {

    /**
     * The SQL below writes the table name again as a literal, so the two must change together.
     */
    public static final String TABLENAME = "NOTE_ENTITY";

    /**
     * Properties of entity NoteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal equals the column's cursor offset and is one less than its bind
         * position; noteId is the only primary key.
         */
        public final static Property noteId = new Property(0, Long.class, "noteID", true, "NoteID");
        public final static Property noteKey = new Property(1, String.class, "noteKey", false, "NoteKey");
        public final static Property userId = new Property(2, Long.class, "userId", false, "UserId");
        /**
         * 笔记标题
         */
        public final static Property title = new Property(3, String.class, "title", false, "Title");
        /**
         * 笔记记录所属设备
         */
        public final static Property deviceType = new Property(4, int.class, "deviceType", false, "DeviceType");
        /**
         * 笔记为横着还是坚着
         */
        public final static Property isHorizontal = new Property(5, int.class, "isHorizontal", false, "IsHorizontal");
        /**
         * Both timestamps are read and written as int values in INTEGER NOT NULL columns.
         */
        public final static Property createTime = new Property(6, int.class, "createTime", false, "CreateTime");
        public final static Property updateTime = new Property(7, int.class, "updateTime", false, "UpdateTime");
    }


    public NoteEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a session; the session is passed on to AbstractDao.
     */
    public NoteEntityDao(DaoConfig config, RobotPenDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix applies to the table and to both indexes, so repeated
        // calls with true succeed without error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_ENTITY\" (" +
                "\"NoteID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: noteId
                "\"NoteKey\" TEXT NOT NULL ," + // 1: noteKey
                "\"UserId\" INTEGER," + // 2: userId
                "\"Title\" TEXT," + // 3: title
                "\"DeviceType\" INTEGER NOT NULL ," + // 4: deviceType
                "\"IsHorizontal\" INTEGER NOT NULL ," + // 5: isHorizontal
                "\"CreateTime\" INTEGER NOT NULL ," + // 6: createTime
                "\"UpdateTime\" INTEGER NOT NULL );"); // 7: updateTime
        // Indexes on NoteKey and UpdateTime, both ascending.
        db.execSQL("CREATE INDEX " + constraint + "NoteKey ON \"NOTE_ENTITY\" (\"NoteKey\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "UpdateTime ON \"NOTE_ENTITY\" (\"UpdateTime\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteEntity entity) {
        // Bindings stay on a statement until cleared, so clearing first makes any position skipped
        // below bind as NULL instead of an earlier row's value.
        stmt.clearBindings();

        Long noteId = entity.d();
        // A null key leaves position 1 NULL, and the AUTOINCREMENT primary key then gets a new row
        // id on insert.
        if (noteId != null) {
            stmt.bindLong(1, noteId);
        }
        // Position 2 is always bound because NoteKey is NOT NULL; positions 3 and 4 may stay NULL,
        // and positions 5 to 8 are always bound as integers.
        stmt.bindString(2, entity.e());

        Long userId = entity.h();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String title = entity.f();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.b());
        stmt.bindLong(6, entity.c());
        stmt.bindLong(7, entity.a());
        stmt.bindLong(8, entity.g());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteEntity entity) {
        // Same bindings as the SQLiteStatement overload, made through greenDAO's statement
        // wrapper; the two overloads must stay in step.
        stmt.clearBindings();

        Long noteId = entity.d();
        if (noteId != null) {
            stmt.bindLong(1, noteId);
        }
        stmt.bindString(2, entity.e());

        Long userId = entity.h();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String title = entity.f();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.b());
        stmt.bindLong(6, entity.c());
        stmt.bindLong(7, entity.a());
        stmt.bindLong(8, entity.g());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0, and isNull is checked first so a NULL key maps to null rather
        // than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteEntity readEntity(Cursor cursor, int offset) {
        // The offset lets the eight columns start anywhere in a wider row; nullable columns are
        // checked for NULL, and NOT NULL columns are read directly.
        NoteEntity entity = new NoteEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // noteId
                cursor.getString(offset + 1), // noteKey
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.getInt(offset + 4), // deviceType
                cursor.getInt(offset + 5), // isHorizontal
                cursor.getInt(offset + 6), // createTime
                cursor.getInt(offset + 7) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteEntity entity, int offset) {
        // Refills an existing entity from the same eight columns, in the same order, instead of
        // creating a new one.
        entity.m(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.n(cursor.getString(offset + 1));
        entity.q(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.o(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.k(cursor.getInt(offset + 4));
        entity.l(cursor.getInt(offset + 5));
        entity.j(cursor.getInt(offset + 6));
        entity.p(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteEntity entity, long rowId) {
        // Writes the row id the database assigned into the entity and returns it as the key.
        entity.m(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteEntity entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.d();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteEntity entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.d() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities handled by this DAO may be updated in place.
        return true;
    }

}
