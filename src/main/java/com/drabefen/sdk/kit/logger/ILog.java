package com.drabefen.sdk.kit.logger;

/** Receiver of the SDK's log output (see Log.setLogger). */
public interface ILog {
    /**
     * Each method receives the tag and message given to the Log method of the same name.
     */
    void debug(String tag, String msg);

    void error(String tag, String msg);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg, Exception e);
}
