/*
 * Static logging entry points that forward each call to the LogManager singleton, which is created
 * on first use.
 */
package cn.nordemex.tools.log;

/**
 * 输出日志到文件
 */
public class Log2 {
	public static void log(String tag, String message){
		LogManager.getInstance().log(tag, message);
	}
	
	public static void logWithThrowable(String tag, String message, Throwable throwable){
		LogManager.getInstance().logWithThrowable(tag, message, throwable);
	}
	
	public static void logError(String tag, String message,Throwable throwable){
		LogManager.getInstance().logError(tag, message, throwable);
	}
}
