/*
 * Each method sends the message to logcat first, then builds one "tag: message" line, adding the
 * throwable's stack trace in the two methods that take one, and passes it to write. Write hands
 * the line to the appender only when its level is enabled.
 */
package cn.nordemex.tools.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Writes a message to logcat and, for the levels that LOG_LEVEL names, to that level's log file.
 */
public class Logger extends BaseLogger {

    public Logger(HashMap<String, Level> levels, FileAppender appender) {
        super(levels, appender);
    }

    public void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        write(Level.DEBUG, tag + ": " + message);
    }

    public void logWithThrowable(String tag, String message, Throwable throwable) {
        Log.d(tag, String.valueOf(message), throwable);
        write(Level.DEBUG, tag + ": " + message + "\n" + stackTrace(throwable));
    }

    public void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
        write(Level.ERROR, tag + ": " + message + "\n" + stackTrace(throwable));
    }

    private void write(Level level, String message) {
        // Checks the map's values, not its keys, so only which levels are present matters.
        if (this.levels.containsValue(level)) {
            this.appender.writeLog(level, message);
        }
    }

    private static String stackTrace(Throwable throwable) {
        // With a null throwable, the line ends in the bare newline added after the message.
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
