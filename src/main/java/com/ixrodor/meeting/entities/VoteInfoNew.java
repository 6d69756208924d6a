/*
 * Describes one vote with a fixed id and creator id, plus a name, state, start time and duration
 * that can be updated. The state is held as a long but matches the int constants STOP through
 * PAUSE, 0 to 4. Equality and hashing depend only on the id, so an updated copy of the same vote
 * matches the old one in sets and maps.
 */
package com.ixrodor.meeting.entities;

import androidx.annotation.Nullable;

public class VoteInfoNew {

    /**
     * 投票状态
     */
    public static final int STOP = 0;
    public static final int WAIT_START = 1;
    public static final int VOTING = 2;
    public static final int CLOSE = 3;
    public static final int PAUSE = 4;

    /**
     * 投票id
     */
    private final long id;
    /**
     * 创建者id
     */
    private final long creatorId;
    /**
     * 投票名称
     */
    private String name;
    /**
     * 投票状态
     */
    private long state;
    /**
     * 投票开始时间
     */
    private long startupTime;

    /**
     * 投票持续时间
     */
    private long duration;

    /**
     * Stores every value as given; state is not checked against the constants and duration is not
     * checked against the start time.
     */
    public VoteInfoNew(long id, long creatorId, String name, long state, long startupTime, long duration) {
        this.id = id;
        this.creatorId = creatorId;
        this.name = name;
        this.state = state;
        this.startupTime = startupTime;
        this.duration = duration;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartupTime() {
        return startupTime;
    }

    public long getState() {
        return state;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
    }

    public void setState(long state) {
        this.state = state;
    }

    /**
     * Keeps the low 32 bits of id, e.g. id 5 hashes to 5; this agrees with equals, which also
     * reads only id.
     */
    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null argument fails instanceof, so it returns false.
        if (!(obj instanceof VoteInfoNew)) {
            return false;
        }
        return ((VoteInfoNew) obj).id == id;
    }
}
