package com.drabefen.fastmeetingcloud.model.update;

/**
 * A found new version as the update prompts show it. Smallest form, written by the start part for
 * its callers (the update checks, the login dialog and the update dialogs read and set these fields).
 */
public class UpdateResponse {
    /**
     * Plain fields with no checks; the strings stay null until someone sets them.
     */
    public String title;
    public String desc;
    public String newVersion;
    public String downloadUrl;
    /** false: the update is forced. */
    public boolean optionalUpdate;
}
