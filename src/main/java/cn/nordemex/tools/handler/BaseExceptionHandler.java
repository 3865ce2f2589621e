/*
 * Base for uncaught-exception handlers: the constructor captures whichever default handler is
 * installed at that moment, and every uncaught exception goes straight to the subclass's
 * handleException.
 */
package cn.nordemex.tools.handler;

/**
 * 全局异常捕获处理器
 */
public abstract class BaseExceptionHandler implements Thread.UncaughtExceptionHandler {

    // 默认的异常捕获处理器
    protected Thread.UncaughtExceptionHandler defaultHandler;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        this.handleException(thread, ex);
    }

    /**
     * 处理异常
     * 
     * @param thread
     * @param ex
     */
    protected abstract void handleException(Thread thread, Throwable ex);

    /**
     * 指定保护的构造方法
     */
    protected BaseExceptionHandler() {
        // AppConfig.init builds the handler before installing it, so this captures the handler
        // that was there before.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

}
