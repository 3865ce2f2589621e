/*
 * Lazily creates one Logger wired to a DefaultFileAppender and to a level map built from
 * AppConfig's log level string, then forwards every log call to it. The level string is read only
 * on the first getInstance, so later setLogLevel calls have no effect on it.
 */
package cn.nordemex.tools.log;

import cn.nordemex.tools.AppConfig;

import java.util.HashMap;

/**
 * 日志管理器
 */
public class LogManager {

    /** 当前实例 */
    private static LogManager instance;

    /** 输出级别集合 */
    private HashMap<String, Level> levels;

    /** 日志输出器 */
    private FileAppender appender;

    /** 日志记录器 */
    private Logger logger;

    /**
     * 指定私有的构造方法
     */
    private LogManager() {
        // For example, "debug,error" gives the keys DEBUG and ERROR, while the default empty
        // string splits to a single "" key mapped to DEBUG.
        String[] levelNames = AppConfig.getInstance().getLogLevel().split(",");
        this.levels = new HashMap<String, Level>();
        for (String level : levelNames) {
            this.levels.put(level.toUpperCase(), Level.parse(level.toUpperCase()));
        }
        // The appender reads AppConfig's package name and context, so AppConfig.init must have run
        // before the first log call.
        this.appender = new DefaultFileAppender();
        this.logger = new Logger(this.levels, this.appender);
    }

    /**
     * 获取记录器实例
     * 
     * @return
     */
    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }
    public void log(String tag, String message){
    	this.logger.log(tag, message);
    }
    
    public void logWithThrowable(String tag, String message, Throwable throwable){
    	this.logger.logWithThrowable(tag, message, throwable);
    }
    
    public void logError(String tag, String message, Throwable throwable){
    	this.logger.logError(tag, message, throwable);
    }
}
