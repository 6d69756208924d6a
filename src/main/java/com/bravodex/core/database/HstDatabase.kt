/*
 * Room database at schema version 1 with one entity, QuickMessageEntity, whose table is reached
 * through quickMessageDao.
 */
package com.bravodex.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.bravodex.core.database.dao.QuickMessageDao
import com.drabefen.fastmeetingcloud.QuickMessageEntity

@Database(
    entities = [QuickMessageEntity::class],
    version = 1,
    exportSchema = true
)
abstract class HstDatabase : RoomDatabase() {

    abstract fun quickMessageDao(): QuickMessageDao

}
