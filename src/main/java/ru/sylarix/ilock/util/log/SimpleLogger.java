/*
 * Writes messages to logcat under a tag that starts as ILOCK and can be changed. newInstance gives
 * a logger with the same tag, and later setTag calls on it leave this one alone.
 */
package ru.sylarix.ilock.util.log;

import android.util.Log;

/**
 * An {@link ILogger} that writes to logcat under its tag.
 */
public class SimpleLogger implements ILogger {

    private String tag = "ILOCK";

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void d(String msg) {
        // String.valueOf turns a null message into the text null, so logcat always receives a
        // string.
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void e(String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    @Override
    public ILogger newInstance() {
        SimpleLogger logger = new SimpleLogger();
        logger.setTag(tag);
        return logger;
    }
}
