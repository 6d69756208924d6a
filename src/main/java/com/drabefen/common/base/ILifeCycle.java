package com.drabefen.common.base;

/** A screen that names the target of a lifecycle signal. */
public interface ILifeCycle {
    /**
     * Maps a lifecycle signal code to the name of the target it concerns.
     */
    String getLifeCycleTarget(int signal);
}
