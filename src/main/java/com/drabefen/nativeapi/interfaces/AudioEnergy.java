package com.drabefen.nativeapi.interfaces;

/**
 * Measuring the audio energy of the sources.
 */
public class AudioEnergy {
    /**
     * One shared instance, created when the class loads.
     */
    private static final AudioEnergy instance = new AudioEnergy();

    public static AudioEnergy getInstance() {
        return instance;
    }

    public native void stopAudioEnergy();
}
