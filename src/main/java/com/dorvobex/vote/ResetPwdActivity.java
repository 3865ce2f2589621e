/*
 * Two-step password reset screen: the user enters a mobile number, asks for an SMS code, then
 * submits the number and code for validation. getVerifyCode and submit each check the inputs
 * before calling the API. sendCodeListener starts a 60-second countdown that locks the get-code
 * view, and verifyListener moves on to SubmitNewPwdActivity with the number. The phone field is
 * shared: onCreate seeds it from the intent, and getVerifyCode and submit overwrite it with the
 * current input, so the number forwarded is the one last submitted. onDestroy stops both the
 * countdown and pending requests.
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

import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.TitleBar;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 重置密码
 * 
 */
public class ResetPwdActivity extends BaseEntryActivity {

	@Bind(R.id.page_reset_pwd_titlebar)
	TitleBar tbTitle;
	@Bind(R.id.page_reset_pwd_submit)
	TextView tvSubmit;
	@Bind(R.id.page_reset_pwd_phone)
	EditText etPhone;
	@Bind(R.id.page_reset_pwd_code)
	EditText etCode;
	@Bind(R.id.page_reset_pwd_getcode)
	TextView tvGetCode;

	@BindColor(R.color.font_deep_grey)
	int mDeepGrey;
	@BindColor(R.color.font_light_grey)
	int mLightGrey;

	// 手机号码
	private String phone;
	/**
	 * Holds the running countdown so cancelCountdown can stop it; it is null until the first code
	 * is sent.
	 */
	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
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
		Bundle extras = getIntent().getExtras();
		// A missing extra leaves phone null, and a present but invalid number is reset to empty,
		// so a bad number is not prefilled.
		if (extras != null) {
			phone = extras.getString("phone", "");
			if (!VoteHelper.isMobileNumber(phone)) {
				phone = "";
			}
		}
		etPhone.setText(phone);
		if (!TextUtils.isEmpty(phone)) {
			// Puts the cursor after the prefilled digits, e.g. after the eleventh for an 11-digit
			// number.
			etPhone.setSelection(phone.length());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops further countdown ticks from reaching tvGetCode once the screen is
		// being destroyed.
		cancelCountdown();
		RequestManager.getInstance().cancel(this);
	}

	@OnTextChanged(value = { R.id.page_reset_pwd_phone, R.id.page_reset_pwd_code }, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void doInputChange(CharSequence s, int start, int before, int count) {
		String phone = etPhone.getText().toString();
		String code = etCode.getText().toString();
		// Both trimmed fields must be non-empty for the active style; e.g. phone "138" with an
		// empty code stays disabled. Only the look changes, since submit does its own checks.
		if (!TextUtils.isEmpty(phone.trim()) && !TextUtils.isEmpty(code.trim())) {
			tvSubmit.setBackgroundResource(R.drawable.selector_orange_btn);
			tvSubmit.setTextColor(mDeepGrey);
		} else {
			tvSubmit.setBackgroundResource(R.drawable.shape_disable_retangle);
			tvSubmit.setTextColor(Color.WHITE);
		}
	}

	@OnClick(R.id.page_reset_pwd_getcode)
	void getVerifyCode() {
		phone = etPhone.getText().toString();
		// Unlike submit, this check does not trim, so input made only of spaces is passed on to
		// isMobileNumber rather than caught here.
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.reg_phone_tip);
			return;
		}
		if (!VoteHelper.isMobileNumber(phone)) {
			showToast(R.string.reg_phone_error_tip);
			return;
		}
		RequestParams params = new RequestParams();
		params.putString("receiver", phone);
		RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.SendIdentityValidation), params, sendCodeListener,
				this);
	}

	private ApiCallback sendCodeListener = new ApiCallback() {

		@Override
		public void onUrl(String url) {
			showLoading();
		}

		@Override
		public void onSuccess(ApiResponse httpResult, RequestParams params) {
			hideLoading();
			showToast(R.string.sms_has_send);
			// The countdown starts only after the server accepts the send, so a failed request
			// leaves the get-code view usable.
			startCountdown();
		}

		@Override
		public void onError(ApiResponse httpResult, RequestParams params) {
			hideLoading();
			VoteHelper.handleRequestError(ResetPwdActivity.this, httpResult, R.string.sms_code_get_error);
		}

		@Override
		public void onEmpty() {
			hideLoading();
			showToast(R.string.http_network_error);
		}

		@Override
		public void onData(String data) {

		}
	};

	// 倒计时：从60秒开始每秒发出一次剩余秒数
	private Observable.OnSubscribe<Integer> createCountdown() {
		return new Observable.OnSubscribe<Integer>() {
			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				try {
					// Emits 60 down to 1, sleeping one second after each value, so the sequence
					// lasts about 60 seconds before onCompleted.
					for (int i = 60; i > 0; i--) {
						subscriber.onNext(i);
						Thread.sleep(1000);
					}
					subscriber.onCompleted();
				} catch (Exception e) {
					// An interrupted sleep lands here and ends the stream through onError.
					subscriber.onError(e);
				}
			}
		};
	}

	private Subscriber<Integer> createCountdownSubscriber() {
		return new Subscriber<Integer>() {
			@Override
			public void onNext(Integer second) {
				tvGetCode.setText(getString(R.string.sms_refresh_tip, second));
			}

			@Override
			public void onCompleted() {
				tvGetCode.setClickable(true);
				tvGetCode.setText(R.string.sms_get_code);
				tvGetCode.setTextColor(Color.WHITE);
				tvGetCode.setBackgroundResource(R.drawable.shape_main_color_retangle);
			}

			// Error and completion restore the same clickable get-code state, so the user can
			// request a new code either way.
			@Override
			public void onError(Throwable e) {
				tvGetCode.setClickable(true);
				tvGetCode.setText(R.string.sms_get_code);
				tvGetCode.setTextColor(Color.WHITE);
				tvGetCode.setBackgroundResource(R.drawable.shape_main_color_retangle);
			}
		};
	}

	private void startCountdown() {
		// The first subscribeOn puts the sleeping loop on the computation scheduler. The outer
		// subscribeOn makes the doOnSubscribe block run on the main thread, and observeOn delivers
		// each tick there, since both touch views.
		subscription = Observable.create(createCountdown()).subscribeOn(Schedulers.computation()).doOnSubscribe(new Action0() {
			@Override
			public void call() {
				// Locks the view and shows 60 at once, before the first tick arrives from the
				// background loop.
				tvGetCode.setClickable(false);
				tvGetCode.setText(getString(R.string.sms_refresh_tip, 60));
				tvGetCode.setTextColor(mLightGrey);
				tvGetCode.setBackgroundResource(R.drawable.shape_grey_retangle);
			}
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(createCountdownSubscriber());
	}

	private void cancelCountdown() {
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	@OnClick(R.id.page_reset_pwd_submit)
	void submit() {
		phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone.trim())) {
			showToast(R.string.reg_phone_tip);
			return;
		}
		if (!VoteHelper.isMobileNumber(phone)) {
			showToast(R.string.reg_phone_error_tip);
			return;
		}
		String code = etCode.getText().toString();
		if (TextUtils.isEmpty(code.trim())) {
			showToast(R.string.sms_code_error);
			return;
		}
		// 请求后台
		RequestParams params = new RequestParams();
		params.putString("receiver", phone);
		params.putString("code", code);
		// The code is sent as typed, untrimmed, together with the number just stored in phone.
		RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.IdentityValidation), params, verifyListener, this);
	}

	private ApiCallback verifyListener = new ApiCallback() {

		@Override
		public void onUrl(String url) {
			showLoading();
		}

		@Override
		public void onSuccess(ApiResponse httpResult, RequestParams params) {
			hideLoading();
			gotoSubmitNewPwd();
		}

		@Override
		public void onError(ApiResponse httpResult, RequestParams params) {
			hideLoading();
			VoteHelper.handleRequestError(ResetPwdActivity.this, httpResult, R.string.sms_code_error);
		}

		@Override
		public void onEmpty() {
			hideLoading();
			showToast(R.string.http_network_error);
		}

		@Override
		public void onData(String data) {

		}
	};

	// 提交新密码
	private void gotoSubmitNewPwd() {
		// The intent carries the phone value set by the latest submit, which the next screen
		// receives under "phone".
		hideLoading();
		Intent intent = new Intent(ResetPwdActivity.this, SubmitNewPwdActivity.class);
		intent.putExtra("phone", phone);
		startActivity(intent);
		finish();
	}

}
