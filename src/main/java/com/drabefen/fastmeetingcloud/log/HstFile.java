/*
 * Appends timestamped lines to a log file on external storage through one shared instance. init
 * must run first to open the writers on /Hst/log/record.txt. writeLine then adds a line only while
 * isDebug is true. exit closes the writers and drops the shared instance, so the next getInstance
 * starts with nothing open.
 */
package com.drabefen.fastmeetingcloud.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志文件记录系统
 */
public class HstFile {
    private static HstFile hstFile;

    public static HstFile getInstance() {
        if (hstFile == null) {
            hstFile = new HstFile();
        }
        return hstFile;
    }

    private FileWriter fileWriter;
    BufferedWriter buffer;
    /**
     * Gates writeLine: while this is false, no line is written, even after init succeeded.
     */
    private boolean isDebug = false;
    private String filedir = File.separator + "Hst" + File.separator + "log";
    private String filename = "record.txt";

    /**
     * 初始化日志文件
     *
     * @param context
     */
    public void init(Context context) {
        try {
            String sDStateString = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(TextUtils.isEmpty(sDStateString)){
                Toast.makeText(context,"你的手机没有SD卡,测试日志记录不到文件里",2000).show();
                return;
            }
            File logDir = new File(sDStateString + filedir);
            if (!logDir.exists()) {
                logDir.mkdirs(); // 创建文件夹
            }
            File logFile = new File(logDir, filename);
            // Opened in append mode, so lines from earlier runs are kept. On any failure the
            // writers stay null and writeLine skips silently.
            fileWriter = new FileWriter(logFile, true);
            buffer = new BufferedWriter(fileWriter);
        } catch (Exception e) {

        }
    }

    public String getCurTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd hh:mm:ss" );
        return dateFormat.format( new Date() ).toString();
    }

    /**
     * 写入一行日志
     *
     * @param line
     */
    public void writeLine(String line) {
        if (isDebug && buffer != null && !TextUtils.isEmpty(line)) {
            try {
                String curtime = getCurTime();
                // Each entry is the time, a # separator and the text, ended with CRLF. It is
                // flushed at once so it reaches the file immediately.
                buffer.write(curtime + "#" + line);
                buffer.write("\r\n");
                buffer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 退出日志系统
     */
    public void exit() {
        try {
            if (fileWriter != null) {
                fileWriter.close();
            }
            if (buffer != null) {
                buffer.close();
            }
            // Clearing the singleton means a later getInstance returns a new object whose writers
            // stay null until init is called again.
            hstFile = null;
        } catch (Exception e) {

        }
    }
}
