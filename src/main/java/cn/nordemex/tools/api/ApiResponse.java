/*
 * Holds one HTTP result from ApiClient: status code, body text and URL. setUrl also logs all
 * three, so it must come after setCode and setData for the log to show them. getMessage returns
 * the msg field when the body parses as a JSON object, and "" otherwise.
 */
package cn.nordemex.tools.api;

import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.utils.JsonUtils;

import org.json.JSONObject;

public class ApiResponse {
    private static final String TAG = ApiResponse.class.getSimpleName();

    private int code;
    private String data;
    private String url;

    public int getCode() {
        return code;
    }

    public void setCode(int httpCode) {
        this.code = httpCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
        Log2.log(TAG, "code===>" + code + "\nurl===>" + url + "\ndata===>" + data);
    }

    public String getMessage() {
        String msg = "";
        JSONObject errorData = JsonUtils.parseObject(data);
        if (errorData != null) {
            msg = JsonUtils.getString(errorData, "msg");
        }
        return msg;
    }
}
