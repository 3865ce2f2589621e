/*
 * Appends each message as one line to a level-specific file, leaving the file path and directory
 * to subclasses. Calls on the same instance are serialized on a private lock. Each call creates
 * any missing directories, opens the file in append mode, writes the message and closes the file
 * again.
 */
package cn.nordemex.tools.log;

import android.text.TextUtils;
import android.util.Log;

import cn.nordemex.tools.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 输出到日志文件的抽象基类
 */
public abstract class FileAppender {

    // 日志标记
    private static final String TAG = FileAppender.class.getSimpleName();

    private Object lock = new Object();

    /**
     * 输出日志到文件
     * 
     * @param level
     * @param message
     */
    protected void writeLog(Level level, String message) {
        // Nothing is written while external storage is unavailable, whichever directory the
        // subclass returns.
        if (!AppConfig.getInstance().isSdcardAvailable()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Only callers sharing this instance are serialized; LogManager uses a single appender.
        synchronized (this.lock) {

            BufferedWriter writer = null;
            try {
                // 创建日志目录
                File logdir = new File(this.getLogDir());
                if (!logdir.exists() || !logdir.isDirectory()) {
                    // The result of mkdirs is not checked; a failure shows up when the file is
                    // opened and is caught below.
                    logdir.mkdirs();
                }

                // 获取日志文件名称
                String fileName = this.getLogFileName(level);
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }

                // 创建日志文件
                File logfile = new File(fileName);
                if (!logfile.exists()) {
                    // The file's own parent is created as well, since the file name need not lie
                    // inside getLogDir.
                    File parent = logfile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();

                    }
                    logfile.createNewFile();
                }

                // 写日志文件
                writer = new BufferedWriter(new FileWriter(fileName, true));
                writer.write(message, 0, message.length());
                writer.newLine();

            } catch (Exception e) {
                // Any failure is only reported to logcat and never reaches the caller of the
                // logging method.
                Log.e(TAG, "Write File Exception. ", e);
            } finally {
                // Closing flushes the buffered line; the close runs even when writing threw.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Close BufferWriter Exception. ", e);
                    }
                }
            }
        }
    }

    /**
     * 获取日志名称
     * 
     * @param level
     * @return
     */
    protected abstract String getLogFileName(Level level);

    /**
     * 获取日志存放目录
     * 
     * @return
     */
    protected abstract String getLogDir();
}
