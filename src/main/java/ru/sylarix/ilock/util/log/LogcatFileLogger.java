/*
 * Mirrors each logcat line into a file. Every level method first hands the message to the logcat
 * writer it extends, then appends it to the file with the time, level and tag. Copies made by
 * newInstance share the file and take the tag current at copying. One class-wide lock keeps each
 * written line, and its stack trace, in one piece.
 */
package ru.sylarix.ilock.util.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A {@link SimpleLogger} that also appends every line to a file.
 */
public class LogcatFileLogger extends SimpleLogger {

    private final File file;

    public LogcatFileLogger(File file) {
        this.file = file;
    }

    @Override
    public void d(String msg) {
        super.d(msg);
        append("D", msg, null);
    }

    @Override
    public void i(String msg) {
        super.i(msg);
        append("I", msg, null);
    }

    @Override
    public void e(String msg) {
        super.e(msg);
        append("E", msg, null);
    }

    @Override
    public void e(String msg, Throwable tr) {
        super.e(msg, tr);
        append("E", msg, tr);
    }

    @Override
    public ILogger newInstance() {
        LogcatFileLogger logger = new LogcatFileLogger(file);
        logger.setTag(getTag());
        return logger;
    }

    private void append(String level, String msg, Throwable tr) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state. The time
        // is taken before the lock, so when threads compete, lines can reach the file out of time
        // order.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (LogcatFileLogger.class) {
            // The file is opened in append mode and closed on each call, so nothing stays open
            // between lines. If the file cannot be opened, the IOException is dropped here.
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(time + " " + level + "/" + getTag() + ": " + msg);
                if (tr != null) {
                    tr.printStackTrace(out);
                }
            } catch (IOException ignored) {
                // Logcat still has the line.
            }
        }
    }
}
