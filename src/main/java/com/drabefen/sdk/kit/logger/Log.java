/*
 * Passes each log call to the ILog set through setLogger, and does nothing while none is set.
 */
package com.drabefen.sdk.kit.logger;

/** SDK log front: forwards to the ILog set by the app; without one nothing is written. */
public final class Log {

    /**
     * Volatile so that a logger set on one thread is seen by the others.
     */
    private static volatile ILog logger;

    private Log() {
    }

    /**
     * Passing null silences all later log calls.
     */
    public static void setLogger(ILog logger) {
        Log.logger = logger;
    }

    public static void verbose(String tag, String msg) {
        // Each method reads the field once into a local, so a concurrent setLogger(null) between
        // the check and the call cannot cause a NullPointerException.
        ILog l = logger;
        if (l != null) {
            l.verbose(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        ILog l = logger;
        if (l != null) {
            l.debug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        ILog l = logger;
        if (l != null) {
            l.info(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        ILog l = logger;
        if (l != null) {
            l.warn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        ILog l = logger;
        if (l != null) {
            l.error(tag, msg);
        }
    }
}
