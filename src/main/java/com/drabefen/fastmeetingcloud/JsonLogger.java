/*
 * Logs a string at debug level inside a bordered block: a header line, then the message. A message
 * starting with a brace or bracket is parsed and re-printed as JSON with four-space indentation.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * create json format logs
 * <p>
 * 创建 json 格式的日志
 */
public class JsonLogger {

    /**
     * 格式化日志
     * <p>
     * format logs
     * <p>
     * @param tag       tag
     * @param msg       message
     * @param headString head
     */
    public static void printJsonBlock(String tag, String msg, String headString) {
        String message;

        try {
            // msg must not be null. Only a first character of { or [ triggers parsing, so leading
            // whitespace leaves the text unformatted.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                message = jsonObject.toString(4);
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                message = jsonArray.toString(4);
            } else {
                message = msg;
            }
        } catch (JSONException e) {
            message = msg;
        }

        LogPrinter.printLine(tag, true);
        message = headString + LogConstants.LINE_SEPARATOR + message;
        // Each split line is logged separately, so every line, including the header, gets the left
        // border prefix.
        String[] lines = message.split(LogConstants.LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "\u2551 " + line);
        }
        LogPrinter.printLine(tag, false);
    }
}
