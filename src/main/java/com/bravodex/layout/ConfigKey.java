package com.bravodex.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局配置参数的键
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface ConfigKey {

    /**
     * Windows Count
     */
    String SCREEN_COUNT = "layout.screen.count";

    /**
     * Main View Render Screen
     */
    String MAIN_SCREEN = "layout.screen.main";

    /**
     * Layout Code
     * <p>Range: {@link LayoutType}'s member layout</p>
     */
    String STYLE_CODE = "layout.style.code";

    /**
     * Enable full screen
     */
    String FULL_SCREEN_ID = "enable.full.screen";

    /**
     * User Avatar switch
     * <p>Member: boolean enable</p>
     */
    String USER_AVATAR = "enable.user.avatar";

    /**
     * Voice Motivation switch
     * <p>Member: boolean enable</p>
     */
    String MOTIVATION = "enable.voice.motivation";

    /**
     * View capacity of {@link LayoutType#VIDEO_AUTO}
     */
    String WVA_CAPACITY = "view.capacity.WVA";

    /**
     * View capacity of {@link LayoutType#DATA_VIDEO_UD}
     */
    String WDVUD_CAPACITY = "view.capacity.WDVUD";

    /**
     * Specifies what the screen pages always contain
     */
    String ALWAYS_CONTAINS = "page.always.contains";

    /**
     * Value for ALWAYS_CONTAINS: pages always include the local user.
     */
    String ALWAYS_LOCAL = "local";

    /**
     * Value for ALWAYS_CONTAINS: pages always include the speaker.
     */
    String ALWAYS_SPEAKER = "speaker";
}
