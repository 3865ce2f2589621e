/*
 * Every put and clear reopens the same private SharedPreferences file through AppConfig's context
 * and writes with commit, so the value is stored before the call returns.
 */
package cn.nordemex.tools.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordemex.tools.AppConfig;

/**
 * The app's stored settings and login state, in one SharedPreferences file.
 */
public class Preferences {

    private static final String NAME = "preferences";

    public static SharedPreferences getInstance() {
        return AppConfig.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        getInstance().edit().putString(key, value).commit();
    }

    public static void put(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).commit();
    }

    public static void put(String key, long value) {
        getInstance().edit().putLong(key, value).commit();
    }

    public static void clear() {
        // Removes every key in the file in one commit.
        getInstance().edit().clear().commit();
    }
}
