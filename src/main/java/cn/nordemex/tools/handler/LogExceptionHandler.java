package cn.nordemex.tools.handler;

import cn.nordemex.tools.log.Log2;

/**
 * Writes each uncaught exception through Log2 at error level, then passes it on to the previously
 * installed default handler when one was captured.
 */
public class LogExceptionHandler extends BaseExceptionHandler {

    // 日志标记
    private static final String TAG = LogExceptionHandler.class.getSimpleName();

    @Override
    protected void handleException(Thread thread, Throwable ex) {
        // 输出异常日志
        Log2.logError(TAG, ex.toString(), ex);

        // 如果默认捕获异常存在，则直接进行处理
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        }
    }
}
