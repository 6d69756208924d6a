/*
 * Exposes applyAutoMigration, whose empty body leaves the given database unchanged and never calls
 * the migration spec.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * room 数据库, 空壳的类
 */
public final class RoomMigrationHelper {

    public static void applyAutoMigration(AutoMigrationSpec spec,
                                          @NonNull SupportSQLiteDatabase database) {
    }
}
