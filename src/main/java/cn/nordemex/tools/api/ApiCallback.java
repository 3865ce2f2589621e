package cn.nordemex.tools.api;

public interface ApiCallback {
    /**
     * when no result is available
     */
    public void onEmpty();

    /**
     * when the result code is 200
     * @param result
     * @param params
     */
    public void onSuccess(ApiResponse result, RequestParams params);

    /**
     * data of a result that is already present, e.g. read from the cache
     * @param data
     */
    public void onData(String data);

    /**
     * when the result code is not 200
     * @param result
     * @param params
     */
    public void onError(ApiResponse result, RequestParams params);

    /**
     * Called on the main thread with the full request URL, before any cache read or network fetch.
     */
    public void onUrl(String url);
}
