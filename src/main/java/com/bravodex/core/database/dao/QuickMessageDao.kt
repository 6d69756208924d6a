/*
 * Room access to the quick_message table: it loads every row, inserts one or many entities with
 * conflicting rows replaced, updates or deletes given entities, and deletes rows by a list of ids.
 */
package com.bravodex.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.drabefen.fastmeetingcloud.QuickMessageEntity

@Dao
interface QuickMessageDao {

    @Query("SELECT * FROM quick_message")
    fun loadAll(): MutableList<QuickMessageEntity>

    /**
     * 插入或者替换消息，如果存在替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg quickMessage: QuickMessageEntity): MutableList<Long>

    /**
     * Returns one row id per inserted or replaced entity, in the list's order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(quickMessages: MutableList<QuickMessageEntity>): MutableList<Long>

    /**
     * Update and delete match rows by the entity's primary key and return how many rows changed.
     */
    @Update
    fun update(vararg quickMessage: QuickMessageEntity): Int

    @Delete
    fun delete(vararg quickMessage: QuickMessageEntity): Int

    @Query("DELETE FROM quick_message WHERE id in (:ids)")
    fun deleteByIds(ids: List<Long>)

}
