package com.drabefen.fastmeetingcloud;

/**
 * 全局常量
 */

public class AppPaths {

    /**
     * 操作成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 操作失败
     */
    public static final int RESULT_FAILED = -1;
    /**
     * 无效
     */
    public static final int RESULT_INVALID = -1;

    /**
     * 操作超时
     */
    public static final int RESULT_TIMEOUT = -2;

    /**
     * 未找到相应的数据
     */
    public static final int RESULT_NOT_FOUND = -1;

    /**
     * 用户权限不足，操作被拒绝
     */
    public static final int RESULT_DENIED = -2;

    /**
     * 操作被取消
     */
    public static final int RESULT_CANCELLED = -3;

    /***
     * 服务器配置文件名
     */
    public static final String SERVER_CONFIG_FILE = "android_server_config";

    /**
     * 存放视频设置的配置文件
     */
    public static final String VIDEO_CONFIG_FILE = "android_video_config";

    /**
     * 应用程序存放路径
     */
    public static final String FILES_PATH = AppEnvironment.getInstance()
            .getApplicationContext().getFilesDir().getAbsolutePath() + "/";

}
