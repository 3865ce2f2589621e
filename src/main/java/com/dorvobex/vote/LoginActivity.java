/*
 * Logs a user in with a phone number and password. The phone field is pre-filled from the stored
 * user_phone. onInputChange styles the submit button as the fields change. submit validates the
 * input and sends the Login request. loginCallback's success path stores the user's id, nickname,
 * phone and avatar in Preferences, starts MainActivity, broadcasts the page-finish action and
 * clears the HANDLE_LOGOUT flag. The reset link passes the typed phone on to ResetPwdActivity.
 */
package com.dorvobex.vote;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.vote.model.User;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.TitleBar;

import org.json.JSONObject;

public class LoginActivity extends BaseEntryActivity {

    @BindColor(R.color.font_deep_grey)
    int mDeepGrey;

    @Bind(R.id.page_login_titlebar)
    TitleBar tbTitle;

    @Bind(R.id.page_login_phone)
    EditText etPhone;

    @Bind(R.id.page_login_pwd)
    EditText etPwd;

    @Bind(R.id.page_login_submit)
    TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        tbTitle.setup(getString(R.string.login_title),"", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onButtonClick() {

            }
        });
        String userPhone = Preferences.getInstance().getString("user_phone","");
        if (!TextUtils.isEmpty(userPhone)) {
            etPhone.setText(userPhone);
            // Puts the cursor after the pre-filled number, so typing continues at its end.
            etPhone.setSelection(userPhone.length());
        }
    }

    @OnTextChanged(callback = OnTextChanged.Callback.TEXT_CHANGED, value = {R.id.page_login_phone, R.id.page_login_pwd})
    void onInputChange(CharSequence text, int start, int before, int count) {
        String mobile = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        if (!TextUtils.isEmpty(mobile.trim()) && !TextUtils.isEmpty(pwd.trim())) {
            tvSubmit.setBackgroundResource(R.drawable.selector_orange_btn);
            tvSubmit.setTextColor(mDeepGrey);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.shape_disable_retangle);
            tvSubmit.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending login request registered with this activity, so loginCallback does
        // not run after destroy.
        RequestManager.getInstance().cancel(this);
    }

    @OnClick(R.id.page_login_reset_pwd)
    void toResetPwd() {
        Intent intent = new Intent(this, ResetPwdActivity.class);
        String mobile = etPhone.getText().toString();
        // The phone is passed exactly as typed, possibly empty and not format-checked.
        intent.putExtra("phone", mobile);
        startActivity(intent);
    }

    @OnClick(R.id.page_login_submit)
    void submit() {
        String name = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        // Checks run in order, and the first failure shows its toast and sends nothing: blank
        // phone, then phone format, then blank password. The format check gets the untrimmed text.
        if (TextUtils.isEmpty(name.trim())) {
            showToast(R.string.login_phone_tip);
        } else if (!VoteHelper.isMobileNumber(name)) {
            showToast(R.string.reg_phone_error_tip);
        } else if (TextUtils.isEmpty(pwd.trim())) {
            showToast(R.string.login_pwd_tip);
        } else {
            RequestParams request = new RequestParams();
            // Phone and password are sent untrimmed, as typed.
            request.putString("name", name);
            request.putString("password", pwd);
            ApiRequest apiSetting = APIConfig.buildRequest(APIConfig.API.Login);
            RequestManager.getInstance().executeWithContext(apiSetting, request, loginCallback, this);
        }
    }

    private ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onData(String response) {

        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            JSONObject dataObj = JsonUtils.parseObject(httpResult.getData());
            User u = ModelParser.parseUser(dataObj);
            // The user fields are written to Preferences before MainActivity is started and before
            // the page-finish broadcast is sent.
            Preferences.put("user_id", u.getUserId());
            Preferences.put("nick_name", u.getNickName());
            Preferences.put("user_phone", u.getPhone());
            Preferences.put("user_avatar", u.getAvatar());
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // This activity does not call finish here; leaving the login screen relies on the
            // ACTION_PAGE_FINISH broadcast.
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_PAGE_FINISH");
            AppInfo.getInstance().put("HANDLE_LOGOUT", false);
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            // On failure the fields keep their text, so the user can correct them and submit
            // again.
            VoteHelper.handleRequestError(LoginActivity.this, httpResult, R.string.login_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }
    };
}
