/*
 * Holds one API call's settings (host, path, HTTP method, sign and cookie flags) plus the
 * parameters, callback and response that RequestManager attaches as the call moves through its
 * pipeline. toString joins these into the full address, which RequestManager uses both for onUrl
 * and as the cache-file key.
 */
package cn.nordemex.tools.api;

import cn.nordemex.tools.log.Log2;

public class ApiRequest implements Cloneable {
    private static final String LOG_TAG = ApiRequest.class.getSimpleName();

    private String host;
    private String url;
    private String method;
    private boolean needSign;
    private boolean needCookie;
    private RequestParams params;
    private ApiCallback callback;
    private ApiResponse result;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneRequest();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public boolean isNeedCookie() {
        return needCookie;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public ApiCallback getCallback() {
        return callback;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public ApiResponse getResult() {
        return result;
    }

    public void setResult(ApiResponse result) {
        this.result = result;
    }

    /**
     * Short form with an empty host, no signing and cookies on, so url alone must form the whole
     * address.
     */
    public ApiRequest(String url, String method) {
        this("", url, method, false, true);
    }

    public ApiRequest(String host, String url, String method, boolean needSign, boolean needCookie) {
        this.host = host;
        this.url = url;
        this.method = method;
        this.needSign = needSign;
        this.needCookie = needCookie;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same params, callback and result
     * objects; if cloning fails, the error is logged and null is returned.
     */
    public ApiRequest cloneRequest() {
        ApiRequest obj = null;
        try {
            obj = (ApiRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            Log2.logError(LOG_TAG, e.toString(), e);
        }
        return obj;
    }

    @Override
    public String toString() {
        // Only GET adds the query, and no separator is inserted here: host "h", url "/a?" and
        // pairs a=1, b=2 give "h/a?a=1&b=2". For other methods the same host and url give the same
        // string whatever the params.
        String realUrl = host + url;
        if (method.equals("GET") && params != null) {
            realUrl = realUrl + params.encodeQuery();
        }
        return realUrl;
    }
}
