/*
 * Carries join options between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same four fields in the same order: one int, then three bytes.
 * Setters fill the object before it is parceled, and getters read it after CREATOR rebuilds it.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a join was asked for (extra "join_param"): join type, whether the join goes into the
 * history, and whether mic and camera start on.
 */
public class JoinRoomParam implements Parcelable {
    private int joinType;
    private boolean saveFlag;
    private boolean audioEnable;
    private boolean videoEnable;

    public JoinRoomParam() {
    }

    protected JoinRoomParam(Parcel in) {
        joinType = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        saveFlag = in.readByte() != 0;
        audioEnable = in.readByte() != 0;
        videoEnable = in.readByte() != 0;
    }

    /**
     * Parcelable requires this creator so the framework can rebuild instances; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<JoinRoomParam> CREATOR = new Creator<JoinRoomParam>() {
        @Override
        public JoinRoomParam createFromParcel(Parcel in) {
            return new JoinRoomParam(in);
        }

        @Override
        public JoinRoomParam[] newArray(int size) {
            return new JoinRoomParam[size];
        }
    };

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public boolean isSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, e.g. type 2 with only video on writes 2, 0,
        // 0, 1.
        dest.writeInt(joinType);
        dest.writeByte((byte) (saveFlag ? 1 : 0));
        dest.writeByte((byte) (audioEnable ? 1 : 0));
        dest.writeByte((byte) (videoEnable ? 1 : 0));
    }
}
