package com.ixrodor.meeting.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When remote video is received: never, on Wi-Fi only, on Wi-Fi and mobile data.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface ReceiveVideo {
    // Compared with == in NetworkUtils.isReceiveVideo, where any value but NEVER and WIFI acts as
    // WIFI_AND_DATA.
    int NEVER = 0;
    int WIFI = 1;
    int WIFI_AND_DATA = 2;
}
