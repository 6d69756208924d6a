/*
 * getDefault sets agc, ans, aec, vad and fec to 1 and both volumes to 100 with capture volume
 * adjusted automatically, and leaves the encoder, the engine and both device indices at 0 whatever
 * the platform.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Audio capture/playback settings applied through ConfDataContainer.applyAudioParam.
 */
public class AudioParam {
    public int encoderID;
    public int agc;
    public int ans;
    public int aec;
    public int vad;
    public int fec;
    public int audioEngine;
    public int capDevIndex;
    public int playDevIndex;
    public int capVolume;
    public int playVolume;
    public boolean capVolumeAutoAdjust;

    public static AudioParam getDefault(Platform platform) {
        AudioParam param = new AudioParam();
        param.agc = 1;
        param.ans = 1;
        param.aec = 1;
        param.vad = 1;
        param.fec = 1;
        param.capVolume = 100;
        param.playVolume = 100;
        param.capVolumeAutoAdjust = true;
        return param;
    }

    /**
     * Marks every setting as unset (-1), so that only the ones set afterwards override.
     */
    public void setNullInt() {
        // capVolumeAutoAdjust is a boolean with no unset value, so it keeps whatever it held.
        encoderID = -1;
        agc = -1;
        ans = -1;
        aec = -1;
        vad = -1;
        fec = -1;
        audioEngine = -1;
        capDevIndex = -1;
        playDevIndex = -1;
        capVolume = -1;
        playVolume = -1;
    }
}
