/*
 * Base for loggers that hold the FileAppender output goes to and their own copy of the
 * enabled-level map, so later changes to the caller's map are not seen.
 */
package cn.nordemex.tools.log;

import java.util.HashMap;

/**
 * 日志记录器的基类
 */
public abstract class BaseLogger {
    
    /** 输出级别 */
    protected HashMap<String, Level> levels = new HashMap<String, Level>();

    /** 记录器 */
    protected FileAppender appender;
    
    /**
     * 指定保护的构造方法
     * 
     * @param levels
     * @param appender
     */
    protected BaseLogger(HashMap<String, Level> levels, FileAppender appender) {
        this.levels.putAll(levels);
        this.appender = appender;
    }
}
