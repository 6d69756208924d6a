/*
 * Holder of the update-check answer. hasNewVersion has only a getter, so it comes solely from the
 * parsed reply. Every other field except optionalUpdate's reading also has a setter, so it can be
 * overwritten after parsing.
 */
package com.drabefen.sdk.repository.bean;

/**
 * Answer of the update check: whether there is a newer version, which, where to get it and
 * whether updating can be skipped.
 */
public class UpdateResultDto {
    private boolean hasNewVersion;
    /**
     * Defaults to false when the reply omits it, which reads as an update that cannot be skipped.
     */
    private boolean optionalUpdate;
    private String newVersion;
    private String title;
    private String desc;
    /**
     * Stays null when the reply has no URL; nothing in this class checks it.
     */
    private String updateUrl;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public boolean isOptionalUpdate() {
        return optionalUpdate;
    }

    public void setOptionalUpdate(boolean optionalUpdate) {
        this.optionalUpdate = optionalUpdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
