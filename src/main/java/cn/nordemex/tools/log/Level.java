/*
 * Defines two fixed log levels, DEBUG and ERROR, each an integer value with a display name. Two
 * levels are equal when their integer values match, whatever their names. parse maps a name to one
 * of these constants without regard to case and falls back to a default for anything else.
 */
package cn.nordemex.tools.log;

/**
 * 日志级别
 */
public class Level {
    /** 错误信息 */
    public static final Level ERROR = new Level(20000, "ERROR");

    /** 调试信息 */
    public static final Level DEBUG = new Level(10000, "DEBUG");

    /**
     * 基本整型
     */
    private int value;
    
    /** 级别名称 */
    private String name;

    /**
     * 保护的构造方法
     * 
     * @param value
     * @param name
     */
    protected Level(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Only the integer value is compared, so a subclass level with the value 20000 equals
        // ERROR.
        return (obj instanceof Level && ((Level) obj).value == this.value);
    }

    /**
     * 以String返回日志级别名称
     * 
     * @return
     */
    public final String toString() {
        return this.name;
    }

    /**
     * 使用默认的日志级别解析已知日志名称
     * 
     * @param name
     * @return
     */
    public static Level parse(String name) {
        // Unknown or null names resolve to DEBUG.
        return Level.parse(name, Level.DEBUG);
    }

    /**
     * 解析日志级别
     * 
     * @param name
     * @param defaultLevel
     * @return
     */
    public static Level parse(String name, Level defaultLevel) {
        Level level = defaultLevel;

        // 是否传入已知名称
        if (name != null) {
            // For example, "error" becomes "ERROR" and yields Level.ERROR, while "warn" keeps the
            // default.
            name = name.toUpperCase();
            if (name.equals("DEBUG")) {
                level = Level.DEBUG;
            } else if (name.equals("ERROR")) {
                level = Level.ERROR;
            }
        }
        return level;
    }
}
