/*
 * Supplies the paths FileAppender writes to. The constructor picks a log directory once: a
 * package-named folder on external storage when available, otherwise the app's internal files
 * directory. It then fixes a prefix made of that directory, the package name and AppInfo's log
 * suffix. getLogFileName adds the level, giving one file per level.
 */
package cn.nordemex.tools.log;

import android.os.Environment;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.app.AppInfo;

import java.io.File;

public class DefaultFileAppender extends FileAppender {

    /** 文件前缀 */
    private String filePrefix;
    
    /** 日志目录 */
    private String logDir;
    
    /**
     * 根据日志级别获取完整的日志名称：文件前缀_level.log
     * 
     * @param level
     * @return
     */
    protected String getLogFileName(Level level) {
        StringBuffer newName = new StringBuffer();
        newName.append("_").append(level.toString());
        newName.append(".log");
        // For a prefix P and level ERROR, the result is P_ERROR.log.
        return this.filePrefix + newName.toString();
    }

    @Override
    protected String getLogDir() {
        return this.logDir;
    }
    
    /**
     * 构造默认的FileAppender
     */
    public DefaultFileAppender() {
        // 获取应用包名
        String pname = AppConfig.getInstance().getPackageName();
        
        File logDir = null;
        // 是否有sdcard
        if (AppConfig.getInstance().isSdcardAvailable()) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            dir += File.separator + pname;
            logDir = new File(dir, "log");
        } else {
            logDir = new File(AppConfig.getInstance().getContext().getFilesDir(), "log");
        }

        //  创建日志文件前缀
        this.filePrefix = logDir.getAbsolutePath() + File.separatorChar + pname + AppInfo.getInstance().getLogSuffix();
        
        // 日志目录
        this.logDir = logDir.getAbsolutePath();
    }
}
