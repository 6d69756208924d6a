/*
 * Holds one quality, one level and one encoding-mode setting. The constructor and resetDefaults
 * set the mode to WITH_U_AND_COLON and the other two to DEFAULT. The setters store any value, null
 * included.
 */
package com.drabefen.fastmeetingcloud;

/**
 * Holds three format settings, reset to their defaults on construction.
 */
public final class SettingsHolder {

    private QualitySetting qualitySetting;
    private LevelSetting levelSetting;
    private EncodingMode modeSetting;

    public SettingsHolder() {
        resetDefaults();
    }

    public QualitySetting getQualitySetting() {
        return qualitySetting;
    }

    public LevelSetting getLevelSetting() {
        return levelSetting;
    }

    public EncodingMode getModeSetting() {
        return modeSetting;
    }

    /**
     * Overwrites all three fields, so it can be called at any time to return to the construction
     * state.
     */
    public void resetDefaults() {
        modeSetting = EncodingMode.WITH_U_AND_COLON;
        qualitySetting = QualitySetting.DEFAULT;
        levelSetting = LevelSetting.DEFAULT;
    }

    public void setQualitySetting(QualitySetting qualitySetting) {
        this.qualitySetting = qualitySetting;
    }

    public void setLevelSetting(LevelSetting levelSetting) {
        this.levelSetting = levelSetting;
    }

    public void setModeSetting(EncodingMode modeSetting) {
        this.modeSetting = modeSetting;
    }
}
