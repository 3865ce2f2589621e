package cn.nordemex.tools.app;

import java.util.HashMap;
import java.util.Map;

/**
 * What the running app knows about itself, kept in memory only: its version, the device id, and
 * values that screens hand to each other (flags and bitmaps) by key.
 */
public class AppInfo {

    private static AppInfo instance;

    private String versionName;
    private String deviceId;
    private Map<String, Object> values = new HashMap<String, Object>();

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    private AppInfo() {
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Put after the package name in the log files' names: the app's version.
     */
    public String getLogSuffix() {
        return "_" + versionName;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object getObject(String key) {
        return values.get(key);
    }

    /**
     * False unless a true Boolean is stored under the key.
     */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(getObject(key));
    }
}
