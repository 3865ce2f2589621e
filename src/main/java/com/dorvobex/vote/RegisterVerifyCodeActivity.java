/*
 * Second step of registration, for the phone, user name and password passed in the intent.
 * Get-code asks the server to text a code to that phone and, on success, runs a 60-second
 * countdown that disables the button. Submit sends the typed code for validation. A successful
 * validation chains straight into the register request. A successful registration saves the
 * returned user to preferences, opens GroupGuideActivity, broadcasts a page-finish action and sets
 * the HANDLE_LOGOUT flag to false. Each request shows loading from its onUrl callback and hides it
 * in its terminal callbacks.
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

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RegisterVerifyCodeActivity extends BaseEntryActivity {

    // bind views
    @Bind(R.id.page_reg_verify_code_titlebar) TitleBar tbTitle;
    @Bind(R.id.page_reg_verify_code_submit) TextView tvSubmit;
    @Bind(R.id.page_reg_verify_code_tip) TextView tvTip;
    @Bind(R.id.page_reg_verify_code_getcode) TextView tvGetCode;
    @Bind(R.id.page_reg_verify_code_input) EditText etInput;
    @BindColor(R.color.font_deep_grey) int mDeepGrey;
    @BindColor(R.color.font_light_grey) int mLightGrey;
    /**
     * userName, phone and password come from the starting intent. They are sent unchanged as
     * nickname, cellphone and password when registering, and phone is also the receiver of the SMS
     * code.
     */
    private String userName;
    private String phone;
    private String password;
    /**
     * Kept so onDestroy can stop a running countdown; it is null until the first code has been
     * sent.
     */
    private Subscription countdownSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify_code);

        ButterKnife.bind(this);

        tbTitle.setup(
                getString(R.string.sms_send_title),
                "",
                new TitleBar.TitleBarListener() {
                    @Override
                    public void onBack() {
                        finish();
                    }

                    @Override
                    public void onButtonClick() {
                    }
                }
        );

        // getExtras must not be null, and the starter has to supply the "userName", "phone" and
        // "pwd" keys.
        Bundle extras = getIntent().getExtras();
        userName = extras.getString("userName");
        phone = extras.getString("phone");
        password = extras.getString("pwd");
        tvTip.setText(phone);

        // prepare initial ui
        tvGetCode.setText(R.string.sms_get_code);
        // This enabled look is the same one the countdown subscriber restores when it finishes or
        // fails.
        tvGetCode.setTextColor(Color.WHITE);
        tvGetCode.setBackgroundResource(R.drawable.shape_main_color_retangle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown and cancels requests that were started with this activity as
        // their context.
        cancelCountdown();
        RequestManager.getInstance().cancel(this);
    }

    @OnTextChanged(value = R.id.page_reg_verify_code_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void doInputChange(CharSequence s, int start, int before, int count) {
        // Changes only the submit button's look; submit repeats the emptiness check itself.
        // Whitespace counts as empty: "  " trims to "", so it gets the disabled style, while " 7"
        // trims to "7" and gets the orange style.
        String code = s.toString();
        if (!TextUtils.isEmpty(code.trim())) {
            tvSubmit.setBackgroundResource(R.drawable.selector_orange_btn);
            tvSubmit.setTextColor(mDeepGrey);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.shape_disable_retangle);
            tvSubmit.setTextColor(Color.WHITE);
        }
    }

    /**
     * Only sends the request. The countdown starts in sendCodeCallback.onSuccess, so a failed or
     * empty response leaves the button clickable.
     */
    @OnClick(R.id.page_reg_verify_code_getcode)
    void getVerifyCode() {
        RequestParams params = new RequestParams();
        params.putString("receiver", phone);

        RequestManager.getInstance().executeWithContext(
                APIConfig.buildRequest(APIConfig.API.SendIdentityValidation),
                params, sendCodeCallback, this);
    }

    // emits a 60 second countdown, one value per second
    private Observable.OnSubscribe<Integer> createCountdown() {
        // Emits 60, 59, ... down to 1 and sleeps one second after each value, so onCompleted comes
        // about 60 seconds after 60 is emitted. Any exception, including one from sleep, is passed
        // to onError instead.
        return new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    for (int i = 60; i > 0; i--) {
                        subscriber.onNext(i);
                        Thread.sleep(1000);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        };
    }

    private Subscriber<Integer> createCountdownSubscriber() {
        // onNext shows the seconds left through the sms_refresh_tip format. Both terminal
        // callbacks restore the same clickable look, so an error ends the countdown the same way
        // completion does.
        return new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                tvGetCode.setClickable(true);
                tvGetCode.setText(R.string.sms_get_code);
                tvGetCode.setTextColor(Color.WHITE);
                tvGetCode.setBackgroundResource(R.drawable.shape_main_color_retangle);
            }

            @Override
            public void onError(Throwable e) {
                tvGetCode.setClickable(true);
                tvGetCode.setText(R.string.sms_get_code);
                tvGetCode.setTextColor(Color.WHITE);
                tvGetCode.setBackgroundResource(R.drawable.shape_main_color_retangle);
            }

            @Override
            public void onNext(Integer integer) {
                tvGetCode.setText(getString(R.string.sms_refresh_tip, integer));
            }
        };
    }

    private void startCountdown() {
        // In RxJava the subscribeOn closest to the source decides where the source runs, so the
        // sleeping loop runs on the computation scheduler. doOnSubscribe runs on the scheduler of
        // the next subscribeOn downstream, here the main thread, so its view changes happen on the
        // UI thread. observeOn then moves every emitted value back to the main thread before the
        // subscriber touches tvGetCode.
        countdownSubscription = Observable
                .create(createCountdown())
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        tvGetCode.setClickable(false);
                        tvGetCode.setText(getString(R.string.sms_refresh_tip, 60));
                        tvGetCode.setTextColor(mLightGrey);
                        tvGetCode.setBackgroundResource(R.drawable.shape_grey_retangle);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCountdownSubscriber());
    }

    private void cancelCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
    }

    @OnClick(R.id.page_reg_verify_code_submit)
    void submit() {
        // The emptiness test trims, but the code is sent as typed: " 1234 " passes and goes out
        // with its spaces.
        String verifyCode = etInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode.trim())) {
            showToast(R.string.sms_code_error);
        } else {
            RequestParams params = new RequestParams();
            params.putString("receiver", phone);
            params.putString("code", verifyCode);

            RequestManager.getInstance().executeWithContext(
                    APIConfig.buildRequest(APIConfig.API.IdentityValidation),
                    params, verifyCodeCallback, this);
        }
    }

    /**
     * Called only from verifyCodeCallback.onSuccess, after the server has accepted the code.
     */
    private void register() {
        RequestParams params = new RequestParams();
        params.putString("cellphone", phone);
        params.putString("password", password);
        params.putString("nickname", userName);
        RequestManager.getInstance().executeWithContext(
                APIConfig.buildRequest(APIConfig.API.Register),
                params, registerCallback, this);
    }

    // api callbacks
    private ApiCallback sendCodeCallback = new ApiCallback() {
        @Override
        public void onData(String data) {

        }

        // Loading is shown in onUrl when the request starts and hidden in each of onEmpty,
        // onSuccess and onError.
        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            showToast(R.string.sms_has_send);
            startCountdown();
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(
                    RegisterVerifyCodeActivity.this, httpResult, R.string.sms_code_get_error);
        }

        @Override
        public void onUrl(String url) {
            showLoading();
        }
    };

    /**
     * onSuccess does not hide the loading shown by onUrl, and registerCallback's onUrl shows none.
     * The one indicator therefore stays up across both the validation and register requests until
     * registerCallback hides it.
     */
    private ApiCallback verifyCodeCallback = new ApiCallback() {
        @Override
        public void onData(String data) {

        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            register();
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(
                    RegisterVerifyCodeActivity.this, httpResult, R.string.sms_code_error);
        }

        @Override
        public void onUrl(String url) {
            showLoading();
        }
    };

    private ApiCallback registerCallback = new ApiCallback() {
        @Override
        public void onData(String data) {

        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();

            // save user info
            JSONObject jsonObject = JsonUtils.parseObject(httpResult.getData());
            // The user is stored under the same preference keys MainActivity reads: user_id for
            // its ownership checks, nick_name for the side menu and user_avatar for the avatar
            // load.
            User user = ModelParser.parseUser(jsonObject);
            Preferences.put("user_id", user.getUserId());
            Preferences.put("nick_name", user.getNickName());
            Preferences.put("user_phone", user.getPhone());
            Preferences.put("user_avatar", user.getAvatar());

            // This activity does not call finish here; it starts the guide screen and then sends
            // the page-finish broadcast.
            Intent intent = new Intent(RegisterVerifyCodeActivity.this, GroupGuideActivity.class);
            startActivity(intent);

            // finish pages
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_PAGE_FINISH");

            // set logout flag
            AppInfo.getInstance().put("HANDLE_LOGOUT", false);
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            // Each step passes its own fallback message: sms_code_get_error when sending,
            // sms_code_error when validating and reg_fail when registering.
            VoteHelper.handleRequestError(
                    RegisterVerifyCodeActivity.this, httpResult, R.string.reg_fail);
        }

        @Override
        public void onUrl(String url) {
        }
    };
}
