package com.drabefen.fastmeetingcloud;

/**
 * Audio settings that override the room's defaults; null leaves the default.
 */
public class AudioParamPolicy {
    /**
     * Boxed so null can stand for keeping the default; unboxing a null throws
     * NullPointerException.
     */
    public Integer encoder;
    public Integer agc;
    public Integer ans;
    public Integer aec;
    public Integer vad;
    public Integer fec;
    public Integer audioEngine;
    public Integer recordIndex;
    public Integer playoutIndex;
    public Integer capVolume;
    public Integer playVolume;
}
