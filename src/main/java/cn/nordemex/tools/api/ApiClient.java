/*
 * Sends HTTP requests described by an ApiRequest and wraps the status code and body text in an
 * ApiResponse. request picks GET, form POST or multipart POST (when the params carry a file path).
 * Each path opens an HttpURLConnection, applies the shared headers, optional signature, cookie and
 * XSRF token, writes any body, then hands the connection to readResponse. Cookies live in the
 * WebView CookieManager and the XSRF token in Preferences: responses to cookie-carrying requests
 * store them, and later requests read them back. Every request path disconnects its connection in
 * a finally block.
 */
package cn.nordemex.tools.api;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.utils.IoUtils;
import cn.nordemex.tools.utils.ToolUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.message.BasicNameValuePair;

public class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Returns null without any network attempt when AppConfig reports no network. It also returns
     * null when the method is neither GET nor POST (compared case-sensitively), or when an
     * IOException escapes a request method, such as one thrown by errorResponse. Callers must
     * handle null as well as non-200 codes.
     */
    public static ApiResponse request(ApiRequest apiSetting) {
        ApiResponse result = null;
        if (AppConfig.getInstance().isNetworkAvailable()) {
            try {
                if (apiSetting.getMethod().equals("GET")) {
                    result = requestGet(apiSetting);
                }
                else if (apiSetting.getMethod().equals("POST")) {
                    // 文件上传（multipart）
                    if (apiSetting.getParams() != null
                            && !TextUtils.isEmpty(apiSetting.getParams().getFilePath())) {
                        // Multipart is chosen only for POST with non-null params whose file path
                        // is non-empty; GET ignores any file path.
                        result = requestMultipart(apiSetting);
                    }
                    else {
                        result = requestPost(apiSetting);
                    }
                }
            }
            catch (IOException e) {
                Log2.logError(TAG, e.toString(), e);
            }
        }
        return result;
    }

    /**
     *
     * @param apiSetting 请求的接口
     * @return 返回服务器的响应
     */
    private static ApiResponse requestGet(ApiRequest apiSetting) throws IOException {
        HttpURLConnection conn = null;
        try {
            // The request's toString supplies the full URL, so any query string must already be in
            // it.
            URL url = new URL(apiSetting.toString());
            conn = (HttpURLConnection) url.openConnection();
            setHeaders(conn, apiSetting);
            conn.connect();
            // HTTP error statuses come back through readResponse as normal responses; only
            // failures that throw reach the catch.
            ApiResponse response = readResponse(conn, apiSetting);
            response.setUrl(apiSetting.toString());
            return response;
        }
        catch (IOException e) {
            Log2.logError(TAG, e.toString(), e);
            // errorResponse asks the connection for its status again, so a failure after the
            // server answered keeps 401 or becomes 500.
            return errorResponse(conn);
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     *
     * @param apiSetting 请求的接口
     * @return 返回服务器的响应
     */
    private static ApiResponse requestPost(ApiRequest apiSetting) throws IOException {
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            URL url = new URL(apiSetting.toString());
            conn = (HttpURLConnection) url.openConnection();
            setHeaders(conn, apiSetting);
            conn.setDoInput(true);
            // Output must be enabled before connect so the body can be written; the body goes out
            // before readResponse asks for the status.
            conn.setDoOutput(true);
            conn.connect();
            out = new BufferedOutputStream(conn.getOutputStream());
            if (apiSetting.getParams() != null) {
                // The params' own byte encoding is sent as-is under the form-urlencoded
                // Content-Type set in setHeaders; with null params or null bytes the POST body is
                // empty.
                byte[] params = apiSetting.getParams().toBytes();
                if (params != null) {
                    out.write(params);
                }
            }
            out.flush();
            ApiResponse response = readResponse(conn, apiSetting);
            response.setUrl(apiSetting.toString());
            return response;
        }
        catch (IOException e) {
            Log2.logError(TAG, e.toString(), e);
            return errorResponse(conn);
        }
        finally {
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static ApiResponse requestMultipart(ApiRequest apiSetting) throws IOException {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;

        try {
            URL url = new URL(apiSetting.toString());
            conn = (HttpURLConnection) url.openConnection();
            // A random UUID serves as the boundary. The same string goes into the Content-Type
            // header and every part delimiter, so it must stay fixed across those calls.
            String boundary = UUID.randomUUID().toString();
            // Headers, including chunked mode, must be set before connect, after which they can no
            // longer change.
            setMultipartHeaders(conn, apiSetting, boundary);
            conn.connect();
            dos = new DataOutputStream(conn.getOutputStream()); // 文件流
            // Text fields are written first and the file part last, because writeFile also writes
            // the closing boundary.
            writeParams(dos, apiSetting.getParams(), boundary); // 字段（multipart/form-data字符串)
            writeFile(dos, apiSetting.getParams().getFileName(), apiSetting.getParams()
                    .getFilePath(), boundary);
            dos.flush();
            // Closing the stream finishes the chunked body before the status is read; the
            // closeQuietly in finally then acts on an already closed stream.
            dos.close();
            ApiResponse response = readResponse(conn, apiSetting);
            response.setUrl(apiSetting.toString());
            return response;
        }
        catch (IOException e) {
            Log2.logError(TAG, e.toString(), e);
            return errorResponse(conn);
        }
        finally {
            IoUtils.closeQuietly(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Builds one text part per name/value pair and writes them all in one call. Example: boundary
     * b and pair (k, v) give --b, the Content-Disposition line with name="k", the text/plain line,
     * a blank line and v, each ended by CRLF. An empty pair list, or null bytes from getBytes,
     * writes nothing.
     */
    private static void writeParams(DataOutputStream dos, RequestParams params, String boundary)
            throws IOException {
        StringBuffer sbuffer = new StringBuffer();
        for (BasicNameValuePair pair : params.getPairs()) {
            String name = pair.getName();
            String value = pair.getValue();
            sbuffer.append("--" + boundary + "\r\n");
            sbuffer.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
            sbuffer.append("Content-Type: text/plain; charset=UTF-8\r\n");
            sbuffer.append("\r\n");
            sbuffer.append(value);
            sbuffer.append("\r\n");
        }
        byte[] bytes = ToolUtils.getBytes(sbuffer.toString());
        if (bytes != null) {
            dos.write(bytes);
        }
    }

    /**
     * Writes the file part header with imageName as the field name and a fixed filename of
     * image.jpg. It then streams the file's bytes, ends the part and closes the whole multipart
     * body.
     */
    private static void writeFile(DataOutputStream dos, String imageName, String filePath,
            String boundary) throws IOException {
        StringBuffer sbuffer = new StringBuffer();
        // image
        sbuffer.append("--" + boundary + "\r\n");
        sbuffer.append("Content-Disposition: form-data; name=\"" + imageName
                + "\"; filename=\"image.jpg\"\r\n");
        sbuffer.append("Content-Type: application/octet-stream; charset=UTF-8\r\n");
        sbuffer.append("\r\n");
        byte[] bytes = ToolUtils.getBytes(sbuffer.toString());
        if (bytes != null) {
            dos.write(bytes);
        }

        String realPath = filePath;
        if (filePath.startsWith("file://")) {
            realPath = filePath.substring(6, filePath.length());
        }
        else if (filePath.startsWith("content://")) {
            Cursor cursor = null;
            try {
                String[] filePathColumn = {"_data"};
                Uri uri = Uri.parse(filePath);
                cursor = AppConfig.getInstance().getContext().getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                realPath = cursor.getString(columnIndex);
            }
            catch (Exception e) {
            }
            finally {
                IoUtils.closeQuietly(cursor);
            }
        }

        // A content URI with no file path behind it is read through the content resolver.
        InputStream fis = realPath != null && !realPath.startsWith("content://")
                ? new FileInputStream(realPath)
                : AppConfig.getInstance().getContext().getContentResolver().openInputStream(Uri.parse(filePath));
        // Copies in 8 KiB blocks so a large file is never held in memory whole; the input is
        // closed even if a write fails.
        byte[] buffer = new byte[8192]; // 8k
        int count = 0;
        try {
            while ((count = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }
        }
        finally {
            fis.close();
        }
        // The CRLF ends the file part, and the boundary with trailing -- ends the body, so no part
        // may follow.
        dos.writeBytes("\r\n");
        dos.writeBytes("--" + boundary + "--\r\n");
    }

    /**
     * Read timeout is 40 s and connect timeout 30 s. Content-Type is form-urlencoded for GET and
     * POST alike.
     */
    private static void setHeaders(HttpURLConnection conn, ApiRequest setting) throws IOException {
        conn.setReadTimeout(40000);
        conn.setConnectTimeout(30000);
        conn.setUseCaches(false);
        conn.setRequestMethod(setting.getMethod());
        // The cookie is looked up for the connection's URL, and the token saved from an earlier
        // response is echoed as a header; both are empty strings when nothing is stored.
        if (setting.isNeedCookie()) {
            conn.setRequestProperty("Cookie", loadCookie(conn.getURL().toString()));
            conn.setRequestProperty("X-XSRF-TOKEN", loadXsrfToken());
        }
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("User-agent", "APIClient Platform/Android");
        String appId = AppConfig.getInstance().getAppId();
        conn.setRequestProperty("X-CLIENT-ID", appId);
        // The same millisecond timestamp is sent as a header and folded into the signature, so the
        // two match.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        conn.setRequestProperty("X-TIMESTAMP", timeStamp);
        conn.setRequestProperty("X-CLIENT-VER", AppInfo.getInstance().getVersionName());
        // The signature is the digest of joinParams, then app id, timestamp and app key, joined
        // with no separators. Example: params "a=1", id "X", time "1000" and key "K" give
        // digest("a=1X1000K"). The key itself is not set as a header.
        if (setting.isNeedSign()) {
            String appSecret = AppConfig.getInstance().getAppKey();
            StringBuffer signText = new StringBuffer();
            if (setting.getParams() != null) {
                signText.append(setting.getParams().joinParams());
            }
            signText.append(appId);
            signText.append(timeStamp).append(appSecret);
            String sign = ToolUtils.digest(signText.toString());
            conn.setRequestProperty("X-CLIENT-SIGN", sign);
        }
    }

    private static void setMultipartHeaders(HttpURLConnection conn, ApiRequest setting,
            String boundary) throws IOException {
        // Chunked streaming with 128 KiB chunks lets the body be sent without a known length; it
        // has to be set before connect.
        conn.setChunkedStreamingMode(1024 * 128); // 分块传输
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setReadTimeout(40000);
        conn.setConnectTimeout(30000);
        conn.setRequestMethod("POST");
        if (setting.isNeedCookie()) {
            conn.setRequestProperty("Cookie", loadCookie(conn.getURL().toString()));
            conn.setRequestProperty("X-XSRF-TOKEN", loadXsrfToken());
        }
        conn.setRequestProperty("Connection", "Keep-alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("User-agent", "APIClient Platform/Android");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String appId = AppConfig.getInstance().getAppId();
        conn.setRequestProperty("X-CLIENT-ID", appId);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        conn.setRequestProperty("X-TIMESTAMP", timeStamp);
        conn.setRequestProperty("X-CLIENT-VER", AppInfo.getInstance().getVersionName());
        // Unlike setHeaders, the signed text comes from buildFileQuery, and params are used
        // without a null check; request routes here only when params are non-null.
        if (setting.isNeedSign()) {
            String appSecret = AppConfig.getInstance().getAppKey();
            StringBuffer signText = new StringBuffer();
            // multipart/form-data字段加密
            signText.append(setting.getParams().buildFileQuery()).append(appId);
            signText.append(timeStamp).append(appSecret);
            String sign = ToolUtils.digest(signText.toString());
            conn.setRequestProperty("X-CLIENT-SIGN", sign);
        }
    }

    /**
     * 读取服务器的响应
     */
    private static ApiResponse readResponse(HttpURLConnection conn, ApiRequest setting)
            throws IOException {
        ApiResponse response = new ApiResponse();
        // getResponseCode sends the request if it has not gone yet and blocks until the status
        // line arrives.
        response.setCode(conn.getResponseCode());
        // Only 200 reads the normal stream; every other code, including other 2xx codes, reads the
        // error stream.
        switch (response.getCode()) {
            case HttpURLConnection.HTTP_OK:
                response.setData(readBody(conn, setting));
                break;
            default:
                response.setData(readErrorBody(conn, setting));
                break;
        }
        return response;
    }

    /**
     * 读取响应的数据
     */
    private static String readBody(HttpURLConnection conn, ApiRequest setting) {
        String result = "";
        InputStream in = null;
        try {
            // The cookie and XSRF token are stored before the body is read, so a refreshed token
            // is kept even if reading fails.
            if (setting.isNeedCookie()) {
                syncXsrfToken(conn);
            }
            in = conn.getInputStream();
            in = new BufferedInputStream(in);
            // is gzip
            if (!TextUtils.isEmpty(conn.getContentEncoding())
                    && conn.getContentEncoding().equalsIgnoreCase("GZIP")) {
                in = new GZIPInputStream(in);
            }
            // Any failure, such as a missing stream or bad gzip data, is logged and leaves the
            // result as an empty string, the same value an empty body gives.
            result = IoUtils.readString(in);
        }
        catch (Exception e) {
            Log2.logError(TAG, e.toString(), e);
        }
        finally {
            IoUtils.closeQuietly(in);
        }
        return result;
    }

    /**
     * 读取错误响应的数据
     */
    private static String readErrorBody(HttpURLConnection conn, ApiRequest setting) {
        String result = "";
        InputStream in = null;
        try {
            // Error responses also refresh the stored cookie and token.
            if (setting.isNeedCookie()) {
                syncXsrfToken(conn);
            }
            in = conn.getErrorStream();
            in = new BufferedInputStream(in);
            // is gzip
            if (!TextUtils.isEmpty(conn.getContentEncoding())
                    && conn.getContentEncoding().equalsIgnoreCase("GZIP")) {
                in = new GZIPInputStream(in);
            }
            // getErrorStream can give null when there is no error body; the read then fails, is
            // caught, and the result stays empty.
            result = IoUtils.readString(in);
        }
        catch (Exception e) {
            Log2.logError(TAG, e.toString(), e);
        }
        finally {
            IoUtils.closeQuietly(in);
        }
        return result;
    }

    /**
     * 构造异常响应
     */
    private static ApiResponse errorResponse(HttpURLConnection conn) throws IOException {
        // Only 401 is kept; every other status becomes 500. Example: a 404 returns code 500. Data
        // stays null, and getResponseCode may itself throw, which request catches.
        ApiResponse response = new ApiResponse();
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) { // 认证失败
            response.setCode(code);
        }
        else { // 系统内部错误
            response.setCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
        return response;
    }

    private static void syncXsrfToken(HttpURLConnection conn) {
        // One Set-Cookie value from getHeaderField is stored for this URL before the token is
        // searched for.
        String cookie = conn.getHeaderField("Set-Cookie");
        saveCookie(conn.getURL().toString(), cookie);

        Map<String, List<String>> headers = conn.getHeaderFields();
        List<String> vals = null;
        // Header names are case-insensitive, and the JDK's map keeps them as the server wrote them.
        for (String name : headers.keySet()) {
            if ("Set-Cookie".equalsIgnoreCase(name)) {
                vals = headers.get(name);
            }
        }
        if (vals != null) {
            // Only the first Set-Cookie value beginning with XSRF-TOKEN is used.
            for (String str : vals) {
                if (str.startsWith("XSRF-TOKEN")) {
                    // The value ends at the first ';', where the cookie's attributes begin.
                    String token = str.split(";")[0]
                            .substring("XSRF-TOKEN".length() + 1);
                    // Example: "XSRF-TOKEN=abc; Path=/" splits to "XSRF-TOKEN=abc", and skipping
                    // 11 characters (the name plus '=') leaves "abc". The token replaces any
                    // earlier value, and loadXsrfToken returns it for later requests.
                    Preferences.put("XSRF-TOKEN", token);
                    break;
                }
            }
        }
    }

    private static void saveCookie(String url, String cookie) {
        // createInstance must come before CookieSyncManager.getInstance; sync then writes the
        // stored cookie to persistent storage.
        CookieSyncManager.createInstance(AppConfig.getInstance().getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is stored for the request's URL, and loadCookie reads it for the next one.
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    private static String loadCookie(String url) {
        CookieSyncManager.createInstance(AppConfig.getInstance().getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        // A null or empty cookie becomes "", so the Cookie header value is never null.
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        return cookie;
    }

    private static String loadXsrfToken() {
        // Returns "" until a response to a cookie-carrying request has supplied a token.
        return Preferences.getInstance().getString("XSRF-TOKEN", "");
    }
}
