package com.drabefen.fastmeetingcloud;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NoteRecord {
    @SerializedName("created_at")
    private Date createdAt;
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

    public void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public void setNoteKey(String str) {
        this.noteKey = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setUpdatedAt(Date date) {
        this.updatedAt = date;
    }

    public void setUserKey(String str) {
        this.userKey = str;
    }
}
