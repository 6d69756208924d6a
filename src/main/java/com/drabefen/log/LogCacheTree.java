/*
 * Each write formats one line into an in-memory buffer. Once the buffer passes the configured
 * size, flush appends it to the current file and then checks the file's size for rotation. All of
 * it runs under the tree's lock through the synchronized write, which also keeps the shared
 * SimpleDateFormat on one thread at a time.
 */
package com.drabefen.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to logFileDir/curWriteFile. When that file passes maxLogFileLength bytes it
 * becomes backupFile (the old backup is dropped) and a new current file is started. Lines are
 * held in memory until maxLogMemoryCacheSize characters are waiting (0: written at once).
 */
public class LogCacheTree extends Logger.Tree {

    public static class LogCacheConfig {
        public String logFileDir;
        public String curWriteFile;
        public String backupFile;
        public long maxLogFileLength;
        public int maxLogMemoryCacheSize;
    }

    /**
     * Indexed by priority: 3 gives "D" and 6 gives "E".
     */
    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};

    private final LogCacheConfig config;
    private final StringBuilder cache = new StringBuilder();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogCacheTree(int level, LogCacheConfig config) {
        super(level);
        this.config = config;
    }

    @Override
    protected synchronized void write(int priority, String tag, String msg) {
        // A line looks like "<time> I/Net: up" for priority 4. Priorities outside the table, such
        // as 9, are written as the number.
        cache.append(timeFormat.format(new Date())).append(' ')
                .append(priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : String.valueOf(priority))
                .append('/').append(tag).append(": ").append(msg).append('\n');
        if (cache.length() > config.maxLogMemoryCacheSize) {
            flush();
            // The buffer is cleared even when flush returned without writing, so those lines are
            // lost.
            cache.setLength(0);
        }
    }

    private void flush() {
        // A missing directory name, a missing file name or a directory that cannot be made skips
        // writing.
        if (config.logFileDir == null || config.curWriteFile == null) {
            return;
        }
        File dir = new File(config.logFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File current = new File(dir, config.curWriteFile);
        try (Writer writer = new FileWriter(current, true)) {
            writer.write(cache.toString());
            cache.setLength(0);
        } catch (IOException e) {
            return;
        }
        // Rotation is checked after the append. A max length of 0 or no backup name keeps one
        // growing file. After the rename, the next append creates a fresh current file.
        if (config.maxLogFileLength > 0 && current.length() > config.maxLogFileLength && config.backupFile != null) {
            File backup = new File(dir, config.backupFile);
            backup.delete();
            current.renameTo(backup);
        }
    }
}
