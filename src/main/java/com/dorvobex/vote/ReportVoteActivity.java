/*
 * Screen where the user writes a text report about one vote and sends it. onCreate takes the Vote
 * from the intent extra "vote", and doInputChange recolours the submit button while the user
 * types. submit posts the text to the ReportVote endpoint, built from the vote's id.
 * reportListener shows a loading state when the request starts and closes the screen with a toast
 * on success; onDestroy cancels requests still tied to this activity.
 */
package com.dorvobex.vote;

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

import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.TitleBar;

/**
 * 举报投票
 * 
 */
public class ReportVoteActivity extends BaseActivity {

	@Bind(R.id.page_report_vote_titlebar)
	TitleBar tbTitle;
	@Bind(R.id.page_report_vote_submit)
	TextView tvSubmit;
	@Bind(R.id.page_report_vote_input)
	EditText etInput;

	@BindColor(R.color.font_deep_grey)
	int mDeepGrey;
	@BindColor(R.color.main_color)
	int mMainColor;
	@BindColor(R.color.disable_color)
	int mDisableColor;

	private Vote vote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_vote);
		ButterKnife.bind(this);
		// The extra must be present and hold a Vote, because submit later reads its id; vote has
		// to be set before any submit click.
		vote = (Vote) getIntent().getExtras().getSerializable("vote");
		tbTitle.setup(getString(R.string.report_title), "", new TitleBar.TitleBarListener() {

			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onButtonClick() {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops requests that submit started with this activity passed as their context.
		RequestManager.getInstance().cancel(this);
	}

	private ApiCallback reportListener = new ApiCallback() {

		@Override
		public void onUrl(String url) {
			showLoading();
		}

		@Override
		public void onSuccess(ApiResponse httpResult, RequestParams params) {
			hideLoading();
			showToast(R.string.report_submit_success);
			finish();
		}

		@Override
		public void onEmpty() {
			hideLoading();
			showToast(R.string.http_network_error);
		}

		@Override
		public void onError(ApiResponse httpResult, RequestParams params) {
			hideLoading();
			VoteHelper.handleRequestError(ReportVoteActivity.this, httpResult, R.string.report_submit_fail);
		}

		@Override
		public void onData(String data) {

		}
	};
	
	@OnTextChanged(value = R.id.page_report_vote_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void doInputChange(CharSequence s, int start, int before, int count) {
		String input = s.toString();
		// Input made only of whitespace, e.g. "  ", trims to empty and gives the disabled look;
		// any other character turns the button main-coloured. The button stays clickable either
		// way, so submit checks the text again.
		if (!TextUtils.isEmpty(input.trim())) {
			tvSubmit.setBackgroundColor(mMainColor);
			tvSubmit.setTextColor(mDeepGrey);
		} else {
			tvSubmit.setBackgroundColor(mDisableColor);
			tvSubmit.setTextColor(Color.WHITE);
		}
	}

	@OnClick(R.id.page_report_vote_submit)
	void submit() {
		String input = etInput.getText().toString();
		if(TextUtils.isEmpty(input.trim())) {
			showToast(R.string.report_content_hint);
			return;
		}
		RequestParams params = new RequestParams();
		// The untrimmed text is sent, so leading and trailing spaces reach the server.
		params.putString("content", input);
		RequestManager.getInstance().executeWithContext(
				APIConfig.buildRequest(APIConfig.API.ReportVote, vote.getVoteId()), params, reportListener, this);
	}

}
