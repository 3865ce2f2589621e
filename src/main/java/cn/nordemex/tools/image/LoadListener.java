package cn.nordemex.tools.image;

import android.graphics.Bitmap;

/**
 * 图片加载监听
 */
public interface LoadListener {
    /**
     * 加载完成
     *
     * @param uri uri
     * @param bitmap bitmap
     */
    void onLoaded(String uri, Bitmap bitmap);

    /**
     * 加载失败
     * @param uri uri
     */
    void onLoadFailed(String uri);
}
