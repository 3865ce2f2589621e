/*
 * Collects request parameters in two forms. Name-value pairs are kept sorted by name and feed the
 * encoded query, the body bytes and the plain joined strings; a separate map holds arbitrary
 * objects read back by key. It also carries the cache flags read by RequestManager, and the file
 * path and field name that buildFileQuery uses to add the file's SHA-1 as one more sorted pair.
 */
package cn.nordemex.tools.api;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.utils.IoUtils;
import cn.nordemex.tools.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    /**
     * Orders pairs by name only, using String.compareTo, so uppercase names sort before lowercase
     * ones.
     */
    private Comparator<BasicNameValuePair> comparator = new Comparator<BasicNameValuePair>() {
        @Override
        public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    private ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

    private HashMap<String, Object> values = new HashMap<String, Object>();

    private boolean fromCache = false;
    private boolean saveCache = false;

    public void putObject(String key, Object value) {
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Empty or null keys and values are dropped without notice. Sorting after each add keeps pairs
     * ordered by name, and the sort is stable, so repeated keys all stay in pairs in insertion
     * order while the map keeps only the last value.
     */
    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        pairs.add(new BasicNameValuePair(key, value));
        Collections.sort(pairs, comparator);
        values.put(key, value);
    }

    private String filePath;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean isFromCache) {
        fromCache = isFromCache;
    }

    public boolean isSaveCache() {
        return saveCache;
    }

    public void setSaveCache(boolean isSaveCache) {
        saveCache = isSaveCache;
    }

    public ArrayList<BasicNameValuePair> getPairs() {
        return pairs;
    }

    public byte[] toBytes() {
        return ToolUtils.getBytes(encodeQuery());
    }

    public String encodeQuery() {
        return URLEncodedUtils.format(pairs, "UTF-8");
    }

    /**
     * Unlike encodeQuery, names and values are not URL-encoded here: pairs b="x y" and a=1 give
     * "a=1&b=x y".
     */
    public String joinParams() {
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair pair : pairs) {
            sb.append(pair.getName()).append("=").append(pair.getValue()).append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Needs filePath and fileName set beforehand. The stored pairs are copied first, so the added
     * file pair never enters pairs itself.
     */
    public String buildFileQuery() {
        StringBuilder sb = new StringBuilder();
        ArrayList<BasicNameValuePair> allParams = new ArrayList<BasicNameValuePair>();
        allParams.addAll(pairs);
        String realPath = filePath;
        if (filePath.startsWith("file://")) {
            realPath = filePath.substring(6, filePath.length());
        } else if (filePath.startsWith("content://")) {
            Cursor cursor = null;
            try {
                String[] filePathColumn = {"_data"};
                Uri uri = Uri.parse(filePath);
                cursor = AppConfig.getInstance().getContext().getContentResolver().query(uri, filePathColumn, null, null, null);
                // Any exception from the lookup is swallowed, which leaves realPath holding the
                // content URI itself; the cursor is closed either way.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                realPath = cursor.getString(columnIndex);
            } catch (Exception e) {

            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        // A content URI with no file path behind it is hashed from the content itself.
        String fileSha1 = ToolUtils.getFileSha1(realPath != null ? realPath : filePath);
        allParams.add(new BasicNameValuePair(fileName, fileSha1));
        Collections.sort(allParams, comparator);
        for (BasicNameValuePair pair : allParams) {
            sb.append(pair.getName()).append("=").append(pair.getValue()).append("&");
        }
        // allParams always holds at least the file pair, so a trailing "&" is always there to
        // remove.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
