/*
 * Holds process-wide settings in one lazily created singleton. init keeps the application context,
 * installs LogExceptionHandler as the default uncaught-exception handler, stores the version name
 * and device id in AppInfo, prepares CacheFiles, sizes an image memory cache and reads the app id
 * and key. init has to run before the log classes are used, because DefaultFileAppender reads the
 * package name and context from here. setLogLevel has to run before LogManager is first created,
 * because LogManager reads the level string only once. External storage state is read again on
 * every isSdcardAvailable call.
 */
package cn.nordemex.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.cache.CacheFiles;
import cn.nordemex.tools.handler.LogExceptionHandler;
import cn.nordemex.tools.utils.ToolUtils;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;

/**
 * <p>
 * 应用系统配置类
 * </p>
 */
public class AppConfig {

    // 单例
    private static AppConfig instance;

    /**
     * 全局应用上下问Context
     */
    private Context context;

    /**
     * false-表示还没有初始化完毕，true-表示已经初始化完毕
     */
    private boolean initialized = false;

    /**
     * 日志输出级别
     */
    private String logLevel = "";

    /**
     * SDCARD是否存在并且可读
     */
    private boolean sdcardReadable = false;

    /**
     * SDCARD是否存在并且可写
     */
    private boolean sdcardWritable = false;

    /**
     * 应用程序内存缓存
     */
    private LRULimitedMemoryCache imageCache;

    /**
     * 应用程序包名
     */
    private String packageName;

    private String appId;
    private String appKey;

    /**
     * 指定私有的构造方法
     */
    private AppConfig() {
    }

    /**
     * 获取单例实例
     * 
     * @return
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        // The singleton keeps the application context rather than the caller's, so it does not
        // hold an Activity alive for the life of the process.
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
        try {
            // 注册全局异常捕获线程
            Thread.setDefaultUncaughtExceptionHandler(new LogExceptionHandler());

            // 读取应用程序版本信息
            PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.packageName, 0);
            AppInfo.getInstance().setVersionName(pi.versionName);

            // 读取设备信息
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            // When the telephony service reports a null or empty id, a fixed constant is stored
            // instead, so this path never hands AppInfo an empty id.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "123456789";
            }
            AppInfo.getInstance().setDeviceId(deviceId);

            // 初始化文件集
            CacheFiles.init(this.context);

            // 初始化缓存
            long maxMemory = Runtime.getRuntime().maxMemory();
            // The cache limit is 20 percent of the heap limit in bytes. For example, a
            // 268435456-byte heap gives (int) 53687091.2, which is 53687091.
            this.imageCache = new LRULimitedMemoryCache((int) (maxMemory * 0.2));
            
            // The getters call initIds again while their value is empty, so a failure before this
            // line is retried on first access.
            initIds();
        } catch (PackageManager.NameNotFoundException e) {
        }
        // This is reached even when the package lookup throws NameNotFoundException, which leaves
        // the remaining steps of the try block undone.
        this.initialized = true;
    }

    /**
     * Takes a comma-separated list of level names, for example "debug,error", which LogManager
     * splits the first time it is created.
     */
    public void setLogLevel(String level) {
        this.logLevel = level;
    }

    public String getLogLevel() {
        return this.logLevel;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public Context getContext() {
        return this.context;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isSdcardAvailable() {
        // The storage state is refreshed on every call, so the answer follows mounts and unmounts,
        // and both flags must be true.
        this.updateSdcardState();
        return this.sdcardReadable && this.sdcardWritable;
    }

    private void updateSdcardState() {
        String state = Environment.getExternalStorageState();
        // A mounted volume can be read and written, a read-only mount can only be read, and any
        // other state allows neither.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 可以读写
            this.sdcardWritable = true;
            this.sdcardReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // 只读
            this.sdcardReadable = true;
            this.sdcardWritable = false;
        } else {
            // 什么都不能操作
            this.sdcardWritable = false;
            this.sdcardReadable = false;
        }
    }

    /**
     * 获取当前网络状态
     * 
     * @return
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connMgr.getActiveNetworkInfo();
        // A null active network means no connection at all. This uses the stored context, so it
        // depends on init.
        return network != null && network.isConnected();
    }

    /**
     * 获取图片缓存
     * 
     * @return the imageCache
     */
    public LRULimitedMemoryCache getImageCache() {
        return this.imageCache;
    }

    public void clearCookies() {
        // The sync manager is created from the singleton's context before the cookie manager is
        // used, so init must have run first.
        CookieSyncManager.createInstance(AppConfig.getInstance().getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
    
    public String getAppId(){
          // An empty id triggers a fresh read, so a value that arrives later is picked up on a
          // later call.
          if(TextUtils.isEmpty(this.appId)){
              initIds();
          }
        return this.appId;
    }

    public String getAppKey(){
        if(TextUtils.isEmpty(this.appKey)){
            initIds();
        }
      return this.appKey;
  }
   
   private void initIds(){
     // Both values are read together through ToolUtils.getMetaData, so either getter refreshes
     // both fields.
     this.appId = ToolUtils.getMetaData("DORVOBEX_APP_ID");
    this.appKey = ToolUtils.getMetaData("DORVOBEX_APP_KEY");
   }
}
