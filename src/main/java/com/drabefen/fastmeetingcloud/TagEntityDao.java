/*
 * Maps TagEntity objects to rows of the TAG_ENTITY table for greenDAO, with a Long primary key.
 * The Property ordinals 0 to 3 fix the column order shared by createTable, both bindValues
 * overloads and the cursor readers. Adding or moving a column means changing all of them together.
 * When an entity is inserted with a null id, SQLite's AUTOINCREMENT assigns the key and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.drabefen.fastmeetingcloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.robotpen.model.entity.TagEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>DAO for table "TAG_ENTITY".</b>
*/
public class TagEntityDao extends AbstractDao<TagEntity, Long> {

    public static final String TABLE_NAME = "TAG_ENTITY";

    /**
     * Properties of entity TagEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class TagEntityDaoProperties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        /**
         * The column names Tag, CreatedTime and Flag differ from the field names. Queries built
         * from these properties use the column names, which must match createTable.
         */
        public final static Property tag = new Property(1, String.class, "tag", false, "Tag");
        public final static Property createTime = new Property(2, Long.class, "createTime", false, "CreatedTime");
        public final static Property flag = new Property(3, Integer.class, "flag", false, "Flag");
    }


    public TagEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TagEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TAG_ENTITY"
        // (...), so calling it on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG_ENTITY\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Tag\" TEXT," + // 1: tag
                "\"CreatedTime\" INTEGER," + // 2: createTime
                "\"Flag\" INTEGER);"); // 3: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TagEntity entity) {
        // Clearing first matters because greenDAO reuses statements across entities. A null field
        // is skipped, so without clearing it would keep the previous entity's value instead of
        // binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the property ordinal: id 1, tag 2, createTime 3,
            // flag 4.
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            // The Integer flag is widened to long for binding; readEntity reads it back with
            // getInt.
            stmt.bindLong(4, flag);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TagEntity entity) {
        // Binds the same way as the DatabaseStatement overload, but for the platform
        // SQLiteStatement. The two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(4, flag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Cursor columns are 0-based from offset, so with offset 0 the key is column 0, and with
        // offset 4 it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TagEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong and getInt return 0 for SQL
        // NULL, and the entity would otherwise lose the difference between NULL and 0.
        TagEntity entity = new TagEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TagEntity entity, int offset) {
        // Fills an existing entity in place, overwriting all four fields, including setting them
        // to null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFlag(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TagEntity entity, long rowId) {
        // Writes the SQLite row id back so the entity has its key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TagEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TagEntity entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity type.
        return true;
    }
    
}
