package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.HstXmlUtil;

/**
 * The settings store of the older screens: HstXmlUtil, with the names those screens use for its
 * speech, guide and introduction flags.
 */
public class XmlUtil extends HstXmlUtil {

    public static boolean getSpeechMode(Context context) {
        return getSpeech(context);
    }

    public static void setSpeechMode(Context context, boolean speech) {
        setSpeech(context, speech);
    }

    /**
     * The guide shows while the introduction flag is set. setIntoduceNeed writes the same flag.
     */
    public static boolean showGider(Context context) {
        return getIntroduceNeed(context);
    }

    public static void setIntoduceNeed(Context context, boolean need) {
        setIntroduceNeed(context, need);
    }

    /**
     * Same stored flag as HstXmlUtil's mardGuide accessors. These methods only rename them.
     */
    public static boolean getMarkGuide(Context context) {
        return getMardGuide(context);
    }

    public static void setMarkGuide(Context context, boolean shown) {
        setMardGuide(context, shown);
    }
}
