/*
 * Keeps one shared engine that checks a user's role permissions through a native lookup and pairs
 * right requests with their answers. A command given to sendCmd goes into pending before its
 * request is written to the processor. onOperateRightResult later takes the first queued command
 * whose request type matches and removes it. It stamps that command with the answer's right index
 * and user, then calls its onResult outside the lock. sendCmd only succeeds after setProcessor has
 * been called. release drops the queue, the processor and the instance together.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RolePermission;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers whether a user holds role permissions, and sends right requests (operate, request type,
 * right index) through the room's processor, handing each answer back to the command that asked.
 */
public class RolePermissionEngine {
    /**
     * Created lazily by getInstance and set back to null by release, so a later getInstance builds
     * a fresh engine with no processor and an empty queue.
     */
    private static RolePermissionEngine instance;

    private MeetingRoomConfState processor;
    /**
     * Commands sent and not yet answered, oldest first; every read and write of this list locks
     * the list itself.
     */
    private final List<RightRequest> pending = new ArrayList<>();

    public static synchronized RolePermissionEngine getInstance() {
        if (instance == null) {
            instance = new RolePermissionEngine();
        }
        return instance;
    }

    /**
     * Forgets the processor and the commands still waiting for an answer.
     */
    public static synchronized void release() {
        if (instance != null) {
            synchronized (instance.pending) {
                instance.pending.clear();
            }
            instance.processor = null;
        }
        instance = null;
    }

    public void setProcessor(MeetingRoomConfState processor) {
        this.processor = processor;
    }

    /**
     * True when the user holds every one of the permissions.
     */
    public boolean hasPermissions(long userId, RolePermission... permissions) {
        // Each enum constant is passed by its ordinal, so the native answer depends on the
        // declaration order of RolePermission. With no permissions given the loop is skipped and
        // the result is true.
        for (RolePermission permission : permissions) {
            if (!hasPermission(userId, permission.ordinal())) {
                return false;
            }
        }
        return true;
    }

    /**
     * With requireAll false, true when the user holds any one of the permissions.
     */
    public boolean hasPermissions(long userId, boolean requireAll, RolePermission... permissions) {
        // The any-of loop below returns false when no permissions are given, so an empty list
        // gives true with requireAll and false without.
        if (requireAll) {
            return hasPermissions(userId, permissions);
        }
        for (RolePermission permission : permissions) {
            if (hasPermission(userId, permission.ordinal())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the command's request; its onResult is called when the answer comes. False when there
     * is no room to send it to.
     */
    public boolean sendCmd(RightRequest cmd) {
        // Read once into a local, so a release that nulls processor between the check and the
        // write does not reach the write.
        MeetingRoomConfState confState = processor;
        if (confState == null) {
            return false;
        }
        // Queued before the write, so an answer that arrives at once still finds its command.
        synchronized (pending) {
            pending.add(cmd);
        }
        confState.writeQueryOperateRight(cmd.getOperate(), cmd.getRequestType(), cmd.getUserId(), cmd.getRightIndex());
        return true;
    }

    /**
     * An answer to a right request: goes to the oldest command of the same request type. The
     * answer's user is the one the server names (the asker, or the user holding the right).
     */
    public void onOperateRightResult(int result, long userId, long operate, long requestType, long rightIndex) {
        RightRequest target = null;
        synchronized (pending) {
            // Matching is by request type alone, so two waiting commands of the same type are
            // handed answers in the order they were sent.
            for (RightRequest cmd : pending) {
                if (cmd.getRequestType() == requestType) {
                    target = cmd;
                    break;
                }
            }
            if (target != null) {
                pending.remove(target);
            }
        }
        // The callback runs after the lock is released, so onResult can call sendCmd again without
        // waiting on pending.
        if (target != null) {
            target.setRightIndex(rightIndex);
            // Set directly on the private field; this is the only write to it, so it reads 0 until
            // an answer arrives.
            target.respondingUserId = userId;
            target.onResult(result, userId, operate, requestType, rightIndex);
        }
    }

    private native boolean hasPermission(long userId, int permission);

    /**
     * A right request and the callback for its answer.
     */
    public abstract static class RightRequest {
        private byte operate;
        private byte requestType;
        private long rightIndex;
        private long userId;
        private long respondingUserId;

        /**
         * The user named in the answer.
         */
        public long getRespondingUserId() {
            return respondingUserId;
        }

        public byte getOperate() {
            return operate;
        }

        public void setOperate(byte operate) {
            this.operate = operate;
        }

        public byte getRequestType() {
            return requestType;
        }

        public void setRequestType(byte requestType) {
            this.requestType = requestType;
        }

        public long getRightIndex() {
            return rightIndex;
        }

        public void setRightIndex(long rightIndex) {
            this.rightIndex = rightIndex;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public abstract void onResult(int result, long userId, long operate, long requestType, long rightIndex);
    }

    public abstract static class RightCommand extends RightRequest {
    }

    public abstract static class Command extends RightRequest {
    }
}
