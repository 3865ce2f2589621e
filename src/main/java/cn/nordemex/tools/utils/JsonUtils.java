package cn.nordemex.tools.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe reading of JSON: missing keys give "", 0, false or null, and lists are never null.
 */
public class JsonUtils {

    /**
     * The JSON object in a text, or null when the text is not one.
     */
    public static JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The objects of a JSON array in a text; empty when the text is not an array.
     */
    public static List<JSONObject> toJsonList(String text) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            addObjects(list, new JSONArray(text));
        } catch (JSONException e) {
        }
        return list;
    }

    public static List<JSONObject> getList(JSONObject json, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (json != null) {
            addObjects(list, json.optJSONArray(key));
        }
        return list;
    }

    private static void addObjects(List<JSONObject> list, JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
    }

    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (json == null) {
            return false;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return json.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
