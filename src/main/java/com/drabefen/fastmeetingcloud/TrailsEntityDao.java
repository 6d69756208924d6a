/*
 * greenDAO data access object that stores TrailsEntity rows in the TRAILS_ENTITY table, using a
 * Long key. createTable and dropTable manage the schema. bindValues writes entity values to
 * statement positions 1 to 9, and both readEntity variants read cursor columns offset+0 to
 * offset+8 back. The column order in the CREATE statement, the bind positions, the cursor offsets
 * and the Property ordinals must all stay in step. On insert, the new row id becomes the entity's
 * key through updateKeyAfterInsert.
 */
package com.drabefen.fastmeetingcloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.robotpen.model.entity.note.TrailsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TrailsEntityDao extends AbstractDao<TrailsEntity, Long> {

    /**
     * The SQL strings below spell the table name out themselves, so renaming the table means
     * changing them as well as this constant.
     */
    public static final String TABLE_NAME = "TRAILS_ENTITY";

    public TrailsEntityDao(DaoConfig config) {
        super(config);
    }

    public TrailsEntityDao(DaoConfig config, RobotPenDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statement skip existing objects, so
        // a repeat call succeeds. With false, SQLite fails if either already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Color and Type are NOT NULL, which is why bindValues always binds them. TrailID is an
        // INTEGER PRIMARY KEY, so SQLite chooses it when the bound key is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAILS_ENTITY\" (" + //
                "\"TrailID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: trailID
                "\"ExtInfo\" TEXT," + // 1: extInfo
                "\"Block\" TEXT," + // 2: block
                "\"Color\" INTEGER NOT NULL ," + // 3: color
                "\"Type\" INTEGER NOT NULL ," + // 4: trailType
                "\"UserID\" INTEGER," + // 5: userId
                "\"StartTime\" INTEGER," + // 6: startTime
                "\"EndTime\" INTEGER," + // 7: endTime
                "\"Data\" BLOB);"); // 8: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "Index_Block ON \"TRAILS_ENTITY\"" +
                " (\"Block\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails. SQLite drops the Block index
        // together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAILS_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TrailsEntity entity) {
        // Clearing first resets every position to NULL. A value skipped below for being null
        // therefore goes in as NULL instead of keeping a value from an earlier use of a reused
        // statement.
        stmt.clearBindings();

        // When this is null, position 1 stays NULL on insert and SQLite assigns the next TrailID.
        Long trailID = entity.h();
        if (trailID != null) {
            stmt.bindLong(1, trailID);
        }

        String extInfo = entity.f();
        if (extInfo != null) {
            stmt.bindString(2, extInfo);
        }

        String block = entity.b();
        if (block != null) {
            stmt.bindString(3, block);
        }
        // Color and type are primitive ints that are always bound, matching the NOT NULL columns;
        // bindLong widens them.
        stmt.bindLong(4, entity.c());
        stmt.bindLong(5, entity.i());

        Long userId = entity.l();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }

        Long startTime = entity.g();
        if (startTime != null) {
            stmt.bindLong(7, startTime);
        }

        Long endTime = entity.e();
        if (endTime != null) {
            stmt.bindLong(8, endTime);
        }

        byte[] data = entity.d();
        if (data != null) {
            stmt.bindBlob(9, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrailsEntity entity) {
        stmt.clearBindings();

        Long trailID = entity.h();
        if (trailID != null) {
            stmt.bindLong(1, trailID);
        }

        String extInfo = entity.f();
        if (extInfo != null) {
            stmt.bindString(2, extInfo);
        }

        String block = entity.b();
        if (block != null) {
            stmt.bindString(3, block);
        }
        stmt.bindLong(4, entity.c());
        stmt.bindLong(5, entity.i());

        Long userId = entity.l();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }

        Long startTime = entity.g();
        if (startTime != null) {
            stmt.bindLong(7, startTime);
        }

        Long endTime = entity.e();
        if (endTime != null) {
            stmt.bindLong(8, endTime);
        }

        byte[] data = entity.d();
        if (data != null) {
            stmt.bindBlob(9, data);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first entity column at offset, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TrailsEntity readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider row. With offset 3,
        // the key comes from column 3 and the data blob from column 11. Nullable columns are
        // checked with isNull so that NULL becomes null; color and type skip the check because
        // they are NOT NULL.
        TrailsEntity entity = new TrailsEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // trailID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // extInfo
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // block
                cursor.getInt(offset + 3), // color
                cursor.getInt(offset + 4), // trailType
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // userId
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // startTime
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // endTime
                cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8) // data
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TrailsEntity entity, int offset) {
        // Refills the given entity in place from the same nine columns, in the same order as the
        // variant above.
        entity.u(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.r(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.n(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.o(cursor.getInt(offset + 3));
        entity.v(cursor.getInt(offset + 4));
        entity.y(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.s(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.q(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.p(cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TrailsEntity entity, long rowId) {
        // With an INTEGER PRIMARY KEY, SQLite's row id is the TrailID, so the id returned by the
        // insert is stored on the entity as its key.
        entity.u(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TrailsEntity entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.h();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(TrailsEntity entity) {
        // Reports true once the entity carries a key, for example after updateKeyAfterInsert has
        // set one.
        return entity.h() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Properties of entity TrailsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class TrailsEntityProperties {
        /**
         * Ordinals 0 to 8 match the cursor offsets and the CREATE TABLE order. The fourth argument
         * marks TrailID as the primary key, and the last is the SQL column name.
         */
        public final static Property TRAIL_ID = new Property(0, Long.class, "trailID", true,
                "TrailID");
        public final static Property EXT_INFO = new Property(1, String.class, "extInfo", false,
                "ExtInfo");
        public final static Property BLOCK = new Property(2, String.class, "block", false,
                "Block");
        public final static Property COLOR = new Property(3, int.class, "color", false, "Color");
        /**
         * The property trailType is stored in the column named Type, not TrailType.
         */
        public final static Property TRAIL_TYPE = new Property(4, int.class, "trailType", false,
                "Type");
        public final static Property USER_ID = new Property(5, Long.class, "userId", false,
                "UserID");
        public final static Property START_TIME = new Property(6, Long.class, "startTime", false,
                "StartTime");
        public final static Property END_TIME = new Property(7, Long.class, "endTime", false,
                "EndTime");
        public final static Property DATA = new Property(8, byte[].class, "data", false, "Data");
    }

}
