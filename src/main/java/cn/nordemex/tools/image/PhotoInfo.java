/*
 * Carries one load request through the ImageLoader stages: the caller sets the uri, view, size,
 * default and listener, and the stages then fill in the bitmap and the cache flag on whichever
 * thread runs them.
 */
package cn.nordemex.tools.image;

import android.graphics.Bitmap;
import android.view.View;

public class PhotoInfo {
    private String uri;
    /**
     * Null for requests made through load.
     */
    private View view;
    /**
     * 0 or less means no subsampling.
     */
    private int reqSize; // 需要加载的大小
    private int defaultResId; // 默认图片id
    /**
     * Null until the cache or the decoder supplies one; stays null when decoding fails.
     */
    private Bitmap bitmap; // 图片内容
    private LoadListener listener; // 加载完成之后的回调
    /**
     * Set only by the memory lookup, and it keeps the display step from caching the bitmap again.
     */
    private boolean cache = false; // 图片内容是不是从cache中来的

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getReqSize() {
        return reqSize;
    }

    public void setReqSize(int reqSize) {
        this.reqSize = reqSize;
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public LoadListener getListener() {
        return listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
