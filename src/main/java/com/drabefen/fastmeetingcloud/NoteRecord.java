/*
 * Plain data holder for a note, with a getter and setter for each field. Gson maps the snake_case
 * JSON keys onto the fields through SerializedName.
 */
package com.drabefen.fastmeetingcloud;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NoteRecord {
    /**
     * How the two Date fields parse from JSON depends on the date settings of the Gson instance in
     * use.
     */
    @SerializedName("created_at")
    private Date createdAt;
    /**
     * Gson leaves a field null when its key is absent, so any getter can return null.
     */
    @SerializedName("note_key")
    private String noteKey;
    @SerializedName("title")
    private String title;
    @SerializedName("updated_at")
    private Date updatedAt;
    @SerializedName("user_key")
    private String userKey;

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public String getNoteKey() {
        return this.noteKey;
    }

    public String getTitle() {
        return this.title;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public String getUserKey() {
        return this.userKey;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setNoteKey(String noteKey) {
        this.noteKey = noteKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
