/*
 * Runs each ApiRequest through an RxJava chain that moves between the Android main thread and the
 * io scheduler. The chain builds and reports the address, reads any cached copy, hands that copy
 * to the callback, fetches from the network and may save the body to the cache, then reports the
 * outcome. The shared singleton keeps subscriptions per Context, so cancel(context) can stop every
 * request started with that Context. Callers start through execute or executeWithContext, which
 * attach params and callback to the request before subscribing.
 */
package cn.nordemex.tools.api;

import android.content.Context;
import android.text.TextUtils;

import cn.nordemex.tools.utils.FileUtils;
import cn.nordemex.tools.cache.CacheFiles;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RequestManager {

    private static RequestManager instance;

    /**
     * WeakHashMap keys let an entry vanish once its Context is no longer strongly referenced
     * elsewhere; requests started without a Context are never stored here and cannot be cancelled.
     */
    private Map<Context, CompositeSubscription> subscriptions = new WeakHashMap<Context, CompositeSubscription>();

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private RequestManager() {

    }

    public void execute(ApiRequest apiSetting, RequestParams params, ApiCallback callback) {
        executeWithContext(apiSetting, params, callback, null);
    }

    /**
     * The params and callback are written into apiSetting itself, so each call running at the same
     * time needs its own ApiRequest object, for example one made with cloneRequest.
     */
    public void executeWithContext(ApiRequest apiSetting, RequestParams params, ApiCallback callback, Context context) {
        apiSetting.setParams(params);
        apiSetting.setCallback(callback);

        subscribeRequest(apiSetting, context);
    }

    public void subscribeRequest(final ApiRequest apiSetting, Context context) {
        // Each observeOn moves the steps after it to another thread: onUrl, onData and the final
        // callback run on the main thread, while cache reads, the network fetch and cache writes
        // run on io. The cache step always runs before the fetch, so with fromCache set a caller
        // gets onData first and then onSuccess, onError or onEmpty.
        Subscription subscription = Observable.just(apiSetting)
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .map(buildUrlFunc())
                .observeOn(Schedulers.io())
                .map(readCacheFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .map(fillResultFunc())
                .observeOn(Schedulers.io())
                .map(fetchFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notifyFunc());
        if (context != null) {
            CompositeSubscription cs = subscriptions.get(context);
            if (cs == null) {
                cs = new CompositeSubscription();
            }
            cs.add(subscription);
            subscriptions.put(context, cs);
        }
    }

    public void cancel(Context context) {
        CompositeSubscription cs = subscriptions.get(context);
        if (cs != null) {
            cs.unsubscribe();
            // The entry must be removed because an unsubscribed CompositeSubscription unsubscribes
            // anything added to it later; the next request for this Context creates a fresh one.
            subscriptions.remove(context);
        }
    }

    private Func1<ApiRequest, ApiRequest> buildUrlFunc() {
        return new Func1<ApiRequest, ApiRequest>() {
            @Override
            public ApiRequest call(ApiRequest apiSetting) {
                String url = apiSetting.toString();
                if (apiSetting.getCallback() != null) {
                    apiSetting.getCallback().onUrl(url);
                }
                return apiSetting;
            }
        };
    }

    private Func1<ApiRequest, ApiRequest> readCacheFunc() {
        return new Func1<ApiRequest, ApiRequest>() {
            @Override
            public ApiRequest call(ApiRequest apiSetting) {
                // The cache file is named from toString, so for GET the query is part of the key
                // and changes with the params.
                if (apiSetting.getParams() != null && apiSetting.getParams().isFromCache()) {
                    File file = CacheFiles.getCacheFile(apiSetting.toString());
                    String cacheData = FileUtils.readFile(file.getAbsolutePath());
                    ApiResponse result = new ApiResponse();
                    result.setData(cacheData);
                    apiSetting.setResult(result);
                }
                return apiSetting;
            }
        };
    }

    private Func1<ApiRequest, ApiRequest> fillResultFunc() {
        return new Func1<ApiRequest, ApiRequest>() {
            @Override
            public ApiRequest call(ApiRequest apiSetting) {
                // Before the fetch, a result is present only if the cache step above set one or an
                // earlier run of the same request object left one, and its stored text goes to
                // onData.
                if (apiSetting.getResult() != null) {
                    if (apiSetting.getCallback() != null) {
                        apiSetting.getCallback().onData(apiSetting.getResult().getData());
                    }
                }
                return apiSetting;
            }
        };
    }

    private Func1<ApiRequest, ApiRequest> fetchFunc() {
        return new Func1<ApiRequest, ApiRequest>() {
            @Override
            public ApiRequest call(ApiRequest apiSetting) {
                ApiResponse result = ApiClient.request(apiSetting);
                // Only a 200 reply with non-empty data is written. Any IOException while creating
                // or writing the file is dropped, and the fetched result is still passed on.
                if (apiSetting.getParams() != null && apiSetting.getParams().isSaveCache()) {
                    if (result != null && result.getCode() == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(result.getData())) {
                        try {
                            File file = CacheFiles.getCacheFile(apiSetting.toString());
                            file.deleteOnExit();
                            file.createNewFile();
                            FileUtils.writeFile(file.getAbsolutePath(), result.getData());
                        } catch (IOException ignore) {
                        }
                    }
                }
                // The network result replaces any cached one, so notifyFunc judges only the fetch;
                // a null from ApiClient leads to onEmpty.
                apiSetting.setResult(result);
                return apiSetting;
            }
        };
    }

    private Action1<ApiRequest> notifyFunc() {
        return new Action1<ApiRequest>() {
            @Override
            public void call(ApiRequest apiSetting) {
                if (apiSetting.getCallback() != null) {
                    if (apiSetting.getResult() != null) {
                        if (apiSetting.getResult().getCode() == HttpURLConnection.HTTP_OK) {
                            apiSetting.getCallback().onSuccess(apiSetting.getResult(), apiSetting.getParams());
                        } else {
                            apiSetting.getCallback().onError(apiSetting.getResult(), apiSetting.getParams());
                        }
                    } else {
                        apiSetting.getCallback().onEmpty();
                    }
                }
            }
        };
    }

}
