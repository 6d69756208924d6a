/*
 * Maps BlockEntity objects to rows of the BLOCK_ENTITY SQLite table for greenDAO, keyed by one
 * long primary key. Properties gives each field an ordinal. readEntity reads cursor columns at
 * offset plus that ordinal, and bindValues binds at ordinal plus one because statement indexes
 * start at 1. createTable declares the columns in the same order, so all three must change
 * together.
 */
package com.drabefen.fastmeetingcloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.robotpen.model.entity.note.BlockEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BlockEntityDao extends AbstractDao<BlockEntity, Long> {

    /**
     * Table name used by greenDAO; createTable and dropTable spell the same name out in their SQL.
     */
    public static final String TABLENAME = "BLOCK_ENTITY";

    /**
     * Builds the DAO from a DaoConfig alone, passing no session to AbstractDao.
     */
    public BlockEntityDao(DaoConfig nullablePropertiesConfig) {
        super(nullablePropertiesConfig);
    }

    /**
     * 实体绑定属性
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * this property has the flag set. Ordinals must match cursor offsets and the column order
         * in createTable.
         */
        public final static Property blockId = new Property(0, Long.class, "blockId", true, "BlockId");
        public final static Property noteKey = new Property(1, String.class, "noteKey", false, "NoteKey");
        public final static Property blockKey = new Property(2, String.class, "blockKey", false, "BlockKey");
        /**
         * Property name and column name differ here: the column is NextKey, so raw SQL must use
         * NextKey.
         */
        public final static Property nextBlock = new Property(3, String.class, "nextBlock", false, "NextKey");
        public final static Property createTime = new Property(4, Long.class, "createTime", false, "CreateTime");
        public final static Property updateTime = new Property(5, Long.class, "updateTime", false, "UpdateTime");
        public final static Property pageNumber = new Property(6, Long.class, "pageNumber", false, "PageNumber");
        public final static Property useTime = new Property(7, Long.class, "useTime", false, "UseTime");
        public final static Property endTime = new Property(8, Long.class, "endTime", false, "EndTime");
    }


    /**
     * Returns null for a null entity instead of dereferencing it; hasKey, by contrast, needs a
     * non-null entity.
     */
    @Override
    public Long getKey(BlockEntity entity) {
        if (entity != null) {
            return entity.a();
        } else {
            return null;
        }
    }

    /**
     * A row counts as keyed when a() is non-null.
     */
    @Override
    public boolean hasKey(BlockEntity entity) {
        return entity.a() != null;
    }

    /**
     * Returning true lets greenDAO run update calls for this entity type.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public BlockEntity readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor row, and offset+0..offset+8 follow
        // the Properties ordinals. noteKey and blockKey are read without a null check because
        // their columns are NOT NULL.
        BlockEntity entity = new BlockEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // blockId
                cursor.getString(offset + 1), // noteKey
                cursor.getString(offset + 2), // blockKey
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nextBlock
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // createTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updateTime
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // pageNumber
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // useTime
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // endTime
        );
        return entity;
    }

    /**
     * Refills an existing entity in place from the same columns and offsets as the other
     * readEntity, handing each column to one method; columns 1 and 2 are again read without a null
     * check.
     */
    @Override
    public void readEntity(Cursor cursor, BlockEntity entity, int offset) {
        entity.j(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.o(cursor.getString(offset + 1));
        entity.k(cursor.getString(offset + 2));
        entity.n(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.l(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.q(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.p(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.r(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.m(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    /**
     * Reads only the key column; a NULL there gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * After an insert the row id is passed into the entity through j() and returned as the key, so
     * the caller's object carries the new id.
     */
    @Override
    protected final Long updateKeyAfterInsert(BlockEntity entity, long keyId) {
        entity.j(keyId);
        return keyId;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockEntity entity) {
        // Bindings are cleared first so a null field leaves its parameter unbound, which SQLite
        // treats as NULL, instead of keeping a value from the previous row.
        stmt.clearBindings();

        Long blockId = entity.a();
        if (blockId != null) {
            stmt.bindLong(1, blockId);
        }
        // Indexes 2 and 3 are bound without a null check; these values must be non-null, matching
        // the NOT NULL NoteKey and BlockKey columns.
        stmt.bindString(2, entity.f());
        stmt.bindString(3, entity.b());

        String nextBlock = entity.e();
        if (nextBlock != null) {
            stmt.bindString(4, nextBlock);
        }

        Long createTime = entity.c();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }

        Long updateTime = entity.h();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime);
        }

        Long pageNumber = entity.g();
        if (pageNumber != null) {
            stmt.bindLong(7, pageNumber);
        }

        Long useTime = entity.i();
        if (useTime != null) {
            stmt.bindLong(8, useTime);
        }

        Long endTime = entity.d();
        if (endTime != null) {
            stmt.bindLong(9, endTime);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version above, for a plain SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockEntity entity) {
        stmt.clearBindings();

        Long blockId = entity.a();
        if (blockId != null) {
            stmt.bindLong(1, blockId);
        }
        stmt.bindString(2, entity.f());
        stmt.bindString(3, entity.b());

        String nextBlock = entity.e();
        if (nextBlock != null) {
            stmt.bindString(4, nextBlock);
        }

        Long createTime = entity.c();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }

        Long updateTime = entity.h();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime);
        }

        Long pageNumber = entity.g();
        if (pageNumber != null) {
            stmt.bindLong(7, pageNumber);
        }

        Long useTime = entity.i();
        if (useTime != null) {
            stmt.bindLong(8, useTime);
        }

        Long endTime = entity.d();
        if (endTime != null) {
            stmt.bindLong(9, endTime);
        }
    }

    /**
     * Constructor used with a RobotPenDaoSession, which AbstractDao keeps as the owning session.
     */
    public BlockEntityDao(DaoConfig config, RobotPenDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建数据库表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statements read CREATE TABLE IF NOT EXISTS "BLOCK_ENTITY" and
        // CREATE INDEX IF NOT EXISTS Index_NoteKey, so a repeat call changes nothing; with false,
        // a repeat call on an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLOCK_ENTITY\" (" +
                "\"BlockId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: blockId
                "\"NoteKey\" TEXT NOT NULL ," + // 1: noteKey
                "\"BlockKey\" TEXT NOT NULL ," + // 2: blockKey
                "\"NextKey\" TEXT," + // 3: nextBlock
                "\"CreateTime\" INTEGER," + // 4: createTime
                "\"UpdateTime\" INTEGER," + // 5: updateTime
                "\"PageNumber\" INTEGER," + // 6: pageNumber
                "\"UseTime\" INTEGER," + // 7: useTime
                "\"EndTime\" INTEGER" + // 8: endTime
                ");");
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "Index_NoteKey ON \"BLOCK_ENTITY\""
                + " (\"NoteKey\" ASC);");
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "Index_BlockKey ON \"BLOCK_ENTITY\""
                + " (\"BlockKey\" ASC);");
    }

    /**
     * 删除数据库表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOCK_ENTITY\"";
        db.execSQL(sql);
    }
}
