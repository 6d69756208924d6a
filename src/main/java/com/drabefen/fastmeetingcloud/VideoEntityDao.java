/*
 * Maps VideoEntity objects to rows of the VIDEO_ENTITY table for greenDAO. Columns are laid out in
 * one fixed order of eight, and the Properties indices, the CREATE TABLE statement, the bind
 * positions and the cursor offsets all follow it. VideoID is the autoincrement key: it is left
 * unbound when null and filled in from the new row id after insert. Width and height are
 * primitives stored in NOT NULL columns. The other fields are nullable and read back as null when
 * the column is NULL.
 */
package com.drabefen.fastmeetingcloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.robotpen.model.entity.VideoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_ENTITY".
 */
public class VideoEntityDao extends AbstractDao<VideoEntity, Long> {

    public static final String TABLENAME = "VIDEO_ENTITY";

    /**
     * Properties of entity VideoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity offsets. Only videoId is
         * marked as the primary key, and its property name "videoID" differs in case from the
         * field name.
         */
        public final static Property videoId = new Property(0, Long.class, "videoID", true, "VideoID");
        public final static Property name = new Property(1, String.class, "name", false, "Name");
        public final static Property path = new Property(2, String.class, "path", false, "Path");
        public final static Property width = new Property(3, int.class, "width", false, "Width");
        public final static Property height = new Property(4, int.class, "height", false, "Height");
        public final static Property size = new Property(5, Long.class, "size", false, "Size");
        public final static Property length = new Property(6, Long.class, "length", false, "Length");
        public final static Property createdTime = new Property(7, Long.class, "createdTime", false, "CreatedTime");
    }


    public VideoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public VideoEntityDao(DaoConfig config, RobotPenDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes VideoID an alias for the SQLite rowid. Width and Height are
        // NOT NULL because they map to int fields that cannot be null.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_ENTITY\" (" + //
                "\"VideoID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: videoId
                "\"Name\" TEXT," + // 1: name
                "\"Path\" TEXT," + // 2: path
                "\"Width\" INTEGER NOT NULL ," + // 3: width
                "\"Height\" INTEGER NOT NULL ," + // 4: height
                "\"Size\" INTEGER," + // 5: size
                "\"Length\" INTEGER," + // 6: length
                "\"CreatedTime\" INTEGER);"); // 7: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoEntity entity) {
        // Statements are reused across rows. Clearing first makes each skipped null bind as NULL
        // instead of keeping the previous row's value.
        stmt.clearBindings();
 
        Long videoId = entity.getVideoID();
        if (videoId != null) {
            // Bind positions are 1-based, so column offset n binds at n+1. A null id stays
            // unbound, letting SQLite assign the key.
            stmt.bindLong(1, videoId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        // Width and height are primitives and are always bound, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(6, size);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(7, length);
        }
 
        Long createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(8, createdTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the plain Android SQLiteStatement type.
     * The two must be kept in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoEntity entity) {
        stmt.clearBindings();
 
        Long videoId = entity.getVideoID();
        if (videoId != null) {
            stmt.bindLong(1, videoId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(6, size);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(7, length);
        }
 
        Long createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(8, createdTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset lets the entity be read
        // from a cursor that has other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(VideoEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getVideoID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoEntity entity) {
        // True once an id is set, for example after updateKeyAfterInsert has stored the new row
        // id.
        return entity.getVideoID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public VideoEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Width and height use getInt with no null
        // check because their columns are NOT NULL.
        VideoEntity entity = new VideoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // videoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getInt(offset + 3), // width
            cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // size
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // length
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // createdTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoEntity entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor-based
        // readEntity.
        entity.setVideoID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLength(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreatedTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(VideoEntity entity, long rowId) {
        // Because VideoID is the rowid alias, the insert's row id is the key. If SQLite assigns
        // rowid 7, the entity's VideoID becomes 7.
        entity.setVideoID(rowId);
        return rowId;
    }
}
