package cn.nordemex.tools.cache;

import android.content.Context;

import cn.nordemex.tools.utils.ToolUtils;

import java.io.File;

/**
 * The app's cache files (API answers and downloaded images), one file a key in one folder.
 */
public class CacheFiles {

    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "files");
        cacheDir.mkdirs();
    }

    /**
     * The cache file of a key (a request's URL or an image's URL); it may not exist yet.
     */
    public static File getCacheFile(String key) {
        cacheDir.mkdirs();
        return new File(cacheDir, ToolUtils.digest(key));
    }

    public static void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
