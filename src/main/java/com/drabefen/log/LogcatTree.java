package com.drabefen.log;

/** Writes to logcat (android.util.Log) from the given level up. */
public class LogcatTree extends Logger.Tree {

    public LogcatTree(int level) {
        super(level);
    }

    @Override
    protected void write(int priority, String tag, String msg) {
        // The message arrives already cut to Logger's maxMsgLength.
        android.util.Log.println(priority, tag, msg);
    }
}
