/*
 * Writes a colour mode value straight into the colorMode field of a given Configuration.
 */
package com.drabefen.fastmeetingcloud;

import android.content.res.Configuration;

public final class ConfigurationHelper {

    // 设置设备颜色模式
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
