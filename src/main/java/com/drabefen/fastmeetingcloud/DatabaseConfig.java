package com.drabefen.fastmeetingcloud;

/**
 * 数据库配置
 */
public class DatabaseConfig {
    /*** 默认的数据库名 */
    public static final String DEFAULT_DB_NAME = "defaut.db";
}
