/*
 * Maps one row of quick_message: id is the primary key, message cannot be null, and modifyTime
 * lives in the modify_time column.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the quick_message table (HstDatabase).
 */
@Entity(tableName = "quick_message")
public class QuickMessageEntity {

    /**
     * Without autoGenerate, the caller chooses the id, and inserting an existing id replaces that
     * row.
     */
    @PrimaryKey
    public long id;

    @NonNull
    public String message;

    /**
     * The column name differs from the field name; the DAO reads and writes it as modify_time.
     */
    @ColumnInfo(name = "modify_time")
    public long modifyTime;

    public QuickMessageEntity(long id, @NonNull String message, long modifyTime) {
        this.id = id;
        this.message = message;
        this.modifyTime = modifyTime;
    }
}
