/*
 * Loads bitmaps for a view or a listener through an RxJava chain shared by display and load. Each
 * request is a PhotoInfo that goes through a memory cache lookup on the caller's thread, a default
 * image on the main thread (display only), decoding on an io thread, and a final main-thread step
 * that shows the bitmap, calls the listener and caches new results. viewUris records which uri
 * each view is waiting for, so repeated requests are dropped and late results for a view that has
 * since asked for another uri are not shown.
 */
package cn.nordemex.tools.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.nordemex.tools.AppConfig;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片加载器
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * The cache comes from AppConfig, which must be ready before the first getInstance call.
     */
    private ImageLoader() {
        memoryCache = AppConfig.getInstance().getImageCache();
        viewUris = new ConcurrentHashMap<Integer, String>();
    }

    public static ImageLoader getInstance() {
        if(instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private MemoryCacheAware<String, Bitmap> memoryCache;  // 图片缓存

    /**
     * Keyed by view.hashCode(). An entry holds the uri last asked for that view, from display until
     * the display action of that uri.
     */
    private Map<Integer, String> viewUris;  // 用于记录View对应的uri

    /**
     * 加载图片并绑定到View上
     *
     * @param uri   图片路径
     * @param view  目标View
     * @param reqSize 期望的显示大小
     * @param defaultResId  默认显示的图片id
     *
     */
    public void display(String uri, View view, int reqSize, int defaultResId) {
        // An empty uri or null view returns at once; the view keeps whatever it showed.
        if(TextUtils.isEmpty(uri)) {
            return;
        }
        if(view == null) {
            return;
        }
        final PhotoInfo info = new PhotoInfo();
        info.setUri(uri);
        info.setView(view);
        info.setReqSize(reqSize);
        info.setDefaultResId(defaultResId);

        // Only a repeat of the same uri is dropped. A different uri for a busy view starts a
        // second pipeline, and only the uri bound last sets the view.
        if(isBound(info)) {
            // 加载已经在进行中
            return;
        }
        // 绑定View
        bindUri(view, uri);

        // With the immediate scheduler the cache lookup runs synchronously inside subscribe on the
        // caller's thread; later stages hop to main, io, then main.
        Observable.just(info).subscribeOn(Schedulers.immediate()).observeOn(Schedulers.immediate())
            // memory缓存查找
            .map(memoryLookup())
            .observeOn(AndroidSchedulers.mainThread())
            // 显示默认图片
            .map(new Func1<PhotoInfo, PhotoInfo>() {
                @Override
                public PhotoInfo call(PhotoInfo photoInfo) {
                    // The default is shown only on a cache miss, so a cached image does not flash
                    // the default first.
                    if(photoInfo.getBitmap() == null) {
                        ImageHelper.showBitmap(photoInfo.getView(), null, photoInfo.getDefaultResId());
                    }
                    return photoInfo;
                }
            })
            .observeOn(Schedulers.io())
            // 读取文件并解析成bitmap
            .map(decodeAndStore())
            .observeOn(AndroidSchedulers.mainThread())
            // 显示图片
            .subscribe(createDisplayAction());
    }

    /**
     * 加载图片并通知调用方
     *
     * @param uri   图片路径
     * @param reqSize 期望的显示大小
     * @param listener  加载完成的回调
     */
    public void load(String uri, int reqSize, LoadListener listener) {
        // No view is bound here, so repeated calls for one uri each decode unless the result is
        // already cached.
        if(TextUtils.isEmpty(uri)) {
            return;
        }
        final PhotoInfo info = new PhotoInfo();
        info.setUri(uri);
        info.setReqSize(reqSize);
        info.setListener(listener);

        Observable.just(info).subscribeOn(Schedulers.immediate()).observeOn(Schedulers.immediate())
                // memory缓存查找
                .map(memoryLookup())
                .observeOn(Schedulers.io())
                // 读取文件并解析成bitmap
                .map(decodeAndStore())
                .observeOn(AndroidSchedulers.mainThread())
                // 显示图片
                .subscribe(createDisplayAction());

    }

    // memory缓存查找
    private Func1<PhotoInfo, PhotoInfo> memoryLookup() {
        return new Func1<PhotoInfo, PhotoInfo>() {
            @Override
            public PhotoInfo call(PhotoInfo photoInfo) {
                Bitmap bitmap = getFromCache(photoInfo.getUri());
                // A recycled cached bitmap is a miss. The cache flag stops the display step from
                // putting the same bitmap back.
                if(bitmap != null && !bitmap.isRecycled()) {
                    photoInfo.setBitmap(bitmap);
                    photoInfo.setCache(true);
                }
                return photoInfo;
            }
        };
    }

    // 读取并解析文件
    private Func1<PhotoInfo, PhotoInfo> decodeAndStore() {
        return new Func1<PhotoInfo, PhotoInfo>() {
            @Override
            public PhotoInfo call(PhotoInfo photoInfo) {
                // Cache hits skip decoding.
                if(photoInfo.getBitmap() == null) {
                    // 解析
                    Bitmap bitmap = ImageHelper.decodeUri(photoInfo.getUri(), photoInfo.getReqSize());
                    // May be null; the display step then shows the default resource and the
                    // listener gets onLoadFailed.
                    photoInfo.setBitmap(bitmap);
                }
                return photoInfo;
            }
        };
    }

    // 创建显示Bitmap的Action
    private Action1<PhotoInfo> createDisplayAction() {
        return new Action1<PhotoInfo>() {
            @Override
            public void call(PhotoInfo photoInfo) {
                // 显示view
                if(photoInfo.getView() != null && isBound(photoInfo)) {
                    ImageHelper.showBitmap(photoInfo.getView(), photoInfo.getBitmap(), photoInfo.getDefaultResId());
                    // Without unbinding, a later display of the same uri on this view would be
                    // ignored as still in progress.
                    unbindView(photoInfo.getView());
                }
                // 回调监听
                if(photoInfo.getListener() != null) {
                    if(photoInfo.getBitmap() != null) {
                        photoInfo.getListener().onLoaded(photoInfo.getUri(), photoInfo.getBitmap());
                    } else {
                        photoInfo.getListener().onLoadFailed(photoInfo.getUri());
                    }
                }
                // 增加缓存
                if(!photoInfo.isCache() && photoInfo.getBitmap() != null) {
                    putInCache(photoInfo.getUri(), photoInfo.getBitmap());
                }
            }
        };
    }

    // 绑定View到URI
    private void bindUri(View view, String uri) {
        // Keyed by the view's hashCode, so the map keeps no reference to the view.
        viewUris.put(view.hashCode(), uri);
    }

    // 解除View和URI的绑定
    private void unbindView(View view) {
        viewUris.remove(view.hashCode());
    }

    // 获取View绑定的文件路径
    private String getBoundUri(View view) {
        String uri = viewUris.get(view.hashCode());
        // An empty stored uri counts as no binding.
        if(TextUtils.isEmpty(uri)) {
            uri = null;
        }
        return uri;
    }

    // 加入缓存
    private void putInCache(String uri, Bitmap bitmap) {
        if(bitmap != null) {
            memoryCache.put(uri, bitmap);
        }
    }

    // 从缓存中获取
    private Bitmap getFromCache(String uri) {
        return memoryCache.get(uri);
    }

    // 是不是之前已经发起了相同的加载请求了
    private boolean isBound(PhotoInfo info) {
        // Needs a non-null view; display checks it first and the display action tests getView
        // before calling.
        String boundUri = getBoundUri(info.getView());
        if(!TextUtils.isEmpty(boundUri)) {
            return boundUri.equals(info.getUri());
        }

        return false;
    }
}
