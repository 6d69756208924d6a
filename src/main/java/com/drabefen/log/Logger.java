/*
 * Sends log messages at five Android priorities to the trees set by init, with throwables turned
 * into stack trace text. Each message is cut into pieces no longer than maxMsgLength, and every
 * piece goes to every tree in order. A tree writes a piece only at or above its own level.
 */
package com.drabefen.log;

/**
 * App log front: hands each message to the trees given to init, each of which drops what is
 * below its own level. Before init nothing is written.
 */
public final class Logger {

    /** A log sink with a minimum priority (android.util.Log.VERBOSE ... ERROR). */
    public abstract static class Tree {
        protected final int level;

        protected Tree(int level) {
            this.level = level;
        }

        void log(int priority, String tag, String msg) {
            // Equal priority passes, so a WARN tree writes WARN and ERROR but drops INFO.
            if (priority >= level) {
                write(priority, tag, msg);
            }
        }

        protected abstract void write(int priority, String tag, String msg);
    }

    private static volatile Tree[] trees = new Tree[0];
    private static int maxMsgLength = Integer.MAX_VALUE;

    private Logger() {
    }

    /** maxMsgLength: longer messages are cut into pieces of this length. */
    public static void init(int maxMsgLength, Tree... trees) {
        // Zero or a negative length turns splitting off.
        Logger.maxMsgLength = maxMsgLength > 0 ? maxMsgLength : Integer.MAX_VALUE;
        // The copy keeps later changes to the caller's array out of the logger; a null array
        // throws here.
        Logger.trees = trees.clone();
    }

    public static void verbose(String tag, String msg) {
        log(android.util.Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    public static void warn(String tag, Throwable t) {
        log(android.util.Log.WARN, tag, android.util.Log.getStackTraceString(t));
    }

    public static void error(String tag, Throwable t) {
        log(android.util.Log.ERROR, tag, android.util.Log.getStackTraceString(t));
    }

    public static void error(String tag, String msg, Throwable t) {
        log(android.util.Log.ERROR, tag, msg + '\n' + android.util.Log.getStackTraceString(t));
    }

    private static void log(int priority, String tag, String msg) {
        // A null message is logged as the text null.
        String text = String.valueOf(msg);
        // The start == 0 test sends an empty message once, as an empty piece. A 10-char text with
        // length 4 gives the pieces 0-4, 4-8 and 8-10.
        for (int start = 0; start < text.length() || start == 0; start += maxMsgLength) {
            // The long sum keeps start plus Integer.MAX_VALUE from wrapping negative.
            String part = text.substring(start, (int) Math.min(text.length(), (long) start + maxMsgLength));
            for (Tree tree : trees) {
                tree.log(priority, tag, part);
            }
            if (text.isEmpty()) {
                break;
            }
        }
    }
}
