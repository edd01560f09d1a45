package ru.sylarix.ilock.util.log;

/**
 * The logger the whole program writes through. Java, so that Kotlin callers can use both
 * {@code l.tag = ...} and {@code l.setTag(...)}.
 */
public interface ILogger {

    String getTag();

    void setTag(String tag);

    void d(String msg);

    void i(String msg);

    void e(String msg);

    void e(String msg, Throwable tr);

    /**
     * @return an independent logger with a tag of its own
     */
    ILogger newInstance();
}
