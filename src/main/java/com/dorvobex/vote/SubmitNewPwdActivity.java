/*
 * Lets a user set a new password for the phone number passed in, and logs them in with it. A
 * TextWatcher bound by ButterKnife restyles the submit button as the user types. submit() checks
 * the text and sends it with the phone to SetPasswordByIdentity. resetPwdCallback then stores the
 * returned user in preferences and opens the main screen. onDestroy cancels the request if the
 * screen goes away first.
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
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.model.User;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.TitleBar;

import org.json.JSONObject;

public class SubmitNewPwdActivity extends BaseEntryActivity {
    @Bind(R.id.page_submit_new_pwd_titlebar)
    TitleBar tbTitle;
    @Bind(R.id.page_submit_new_pwd_submit)
    TextView tvSubmit;
    @Bind(R.id.page_submit_new_pwd_input)
    EditText etInput;
    /**
     * Text color for the active submit button, filled in by the binder from
     * R.color.font_deep_grey.
     */
    @BindColor(R.color.font_deep_grey)
    int mDeepGrey;

    private String receiverPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_new_pwd);
        ButterKnife.bind(this);

        tbTitle.setup(getString(R.string.reset_password), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onButtonClick() {

            }
        });
        // The starting Intent must carry extras with a 'phone' string; with no extras, getExtras()
        // returns null and this line throws.
        receiverPhone = getIntent().getExtras().getString("phone");
    }

    @OnTextChanged(value = R.id.page_submit_new_pwd_input,
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    void doInputChange(CharSequence s, int start, int before,
                       int count) {
        // Only the look changes: orange with grey text for non-blank input, a disabled shape with
        // white text otherwise. The button stays clickable, so submit() repeats the check.
        String pwd = s.toString();
        if (!TextUtils.isEmpty(pwd.trim())) {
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
        RequestManager.getInstance().cancel(this);
    }

    @OnClick(R.id.page_submit_new_pwd_submit)
    void submit() {
        String newPwd = etInput.getText().toString();
        // Blankness is tested on the trimmed text but length on the raw text. So '  ab  ' (length
        // 6, trimmed 'ab') passes, while 'abcde' is rejected with reg_pwd_tip.
        if (!TextUtils.isEmpty(newPwd.trim()) && newPwd.length() >= 6) {
            RequestParams params = new RequestParams();
            params.putString("receiver", receiverPhone);
            params.putString("password", newPwd);
            // loginAfterSuccess is sent as '1', and onSuccess expects user data in the reply.
            params.putString("loginAfterSuccess", "1");
            RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.SetPasswordByIdentity),
                    params, resetPwdCallback, this);
        } else {
            showToast(R.string.reg_pwd_tip);
        }
    }

    private ApiCallback resetPwdCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onData(String jsonStr) {

        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            JSONObject data = JsonUtils.parseObject(httpResult.getData());
            // The parsed user's id, nickname, phone and avatar become the stored login.
            // SplashActivity later treats the non-empty user_id as logged in.
            User user = ModelParser.parseUser(data);
            Preferences.put("user_id", user.getUserId());
            Preferences.put("nick_name", user.getNickName());
            Preferences.put("user_phone", user.getPhone());
            Preferences.put("user_avatar", user.getAvatar());
            Intent intent = new Intent(SubmitNewPwdActivity.this, MainActivity.class);
            startActivity(intent);
            // After MainActivity starts, ACTION_PAGE_FINISH is broadcast and HANDLE_LOGOUT is
            // reset to false. This activity does not call finish() itself.
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_PAGE_FINISH");
            AppInfo.getInstance().put("HANDLE_LOGOUT", false);
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(SubmitNewPwdActivity.this, httpResult, R.string.reset_pwd_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }
    };
}
