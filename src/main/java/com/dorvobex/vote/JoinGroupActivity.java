/*
 * Joins a group in two steps on one screen: a lookup by group number, then a join request that may
 * carry a password. currentGroup holds the step. While it is null, doBtn looks the group up and
 * doInputChange watches the number field. Once groupInfoCallback stores a group, doBtn sends the
 * join and doInputChange watches the password field. On lookup success the number field shows the
 * group name and is locked, and the password row appears only for groups with a password. Requests
 * are registered with this activity and cancelled in onDestroy.
 */
package com.dorvobex.vote;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import cn.nordemex.tools.utils.ToolUtils;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.TitleBar;

import org.json.JSONObject;

public class JoinGroupActivity extends BaseActivity {

    @BindColor(R.color.font_deep_grey)
    int mDeepGrey;

    @Bind(R.id.page_join_group_titlebar)
    TitleBar tbTitle;

    @Bind(R.id.page_join_group_group_num)
    TextView tvGroupNumTip;

    @Bind(R.id.page_join_group_num_input)
    EditText etGroupNum;

    @Bind(R.id.page_join_group_pwd_tip)
    TextView tvPwdTip;

    @Bind(R.id.page_join_group_pwd_input)
    EditText etGroupPwd;

    @Bind(R.id.page_join_group_code_line)
    View vCodeLine;

    @Bind(R.id.page_join_group_join)
    TextView tvSubmit;

    /**
     * Null until a lookup succeeds; nothing here resets it, so after one successful lookup the
     * screen stays in join mode.
     */
    private Group currentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the required views would not be found
        // and binding would throw.
        setContentView(R.layout.activity_join_group);
        ButterKnife.bind(this);
        tbTitle.setup(getString(R.string.group_join_group_title), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onButtonClick() {

            }
        });
    }

    /**
     * Only changes how the submit button looks; doBtn still runs on any click and does its own
     * checks. Whitespace counts as empty: a number field holding "  " trims to "" and gives the
     * grey, white-text style.
     */
    @OnTextChanged({R.id.page_join_group_num_input, R.id.page_join_group_pwd_input})
    void doInputChange(CharSequence text, int start, int before, int count) {
        if (currentGroup == null) {
            String groupNum = etGroupNum.getText().toString();
            if (!TextUtils.isEmpty(groupNum.trim())) {
                tvSubmit.setBackgroundResource(R.drawable.selector_orange_btn);
                tvSubmit.setTextColor(mDeepGrey);
            } else {
                tvSubmit.setBackgroundResource(R.drawable.shape_disable_retangle);
                tvSubmit.setTextColor(Color.WHITE);
            }
        } else {
            String pwd = etGroupPwd.getText().toString();
            if (!TextUtils.isEmpty(pwd.trim())) {
                tvSubmit.setBackgroundResource(R.drawable.selector_orange_btn);
                tvSubmit.setTextColor(mDeepGrey);
            } else {
                tvSubmit.setBackgroundResource(R.drawable.shape_disable_retangle);
                tvSubmit.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request started with this activity as context, so no callback touches the
        // views after the activity is gone.
        RequestManager.getInstance().cancel(this);
    }

    @OnClick(R.id.page_join_group_join)
    void doBtn() {
        if (currentGroup == null) {
            lookUpGroup();
        } else {
            joinGroup();
        }
    }

    private void lookUpGroup() {
        String groupNum = etGroupNum.getText().toString();
        // The emptiness check uses the trimmed text, but the untrimmed text is what goes into the
        // request.
        if (TextUtils.isEmpty(groupNum.trim())) {
            showToast(R.string.group_join_group_number_hint);
        } else {
            // The group number becomes part of the GetGroupInfoByNum request; there are no body
            // parameters (null).
            ApiRequest apiSetting = APIConfig.buildRequest(APIConfig.API.GetGroupInfoByNum, groupNum);
            RequestManager.getInstance().executeWithContext(apiSetting, null, groupInfoCallback, this);
        }
    }

    private void joinGroup() {
        RequestParams request = new RequestParams();
        // The password is needed only when the looked-up group has a non-empty password; otherwise
        // the join is sent with empty params.
        if (!TextUtils.isEmpty(currentGroup.getPassword())) {
            String groupPwd = etGroupPwd.getText().toString();
            if (TextUtils.isEmpty(groupPwd.trim())) {
                showToast(R.string.group_code_empty_hint);
                return;
            }
            request.putString("password", groupPwd);
        }
        // The join uses the group's uuid from the lookup response, not the number the user typed.
        ApiRequest apiSetting = APIConfig.buildRequest(APIConfig.API.JoinGroup, currentGroup.getUuid());
        RequestManager.getInstance().executeWithContext(apiSetting, request, joinGroupCallback, this);
    }

    private ApiCallback groupInfoCallback = new ApiCallback() {

        @Override
        public void onUrl(String url) {
            // showLoading runs when the request reports its URL, and each of onSuccess, onError
            // and onEmpty hides it again.
            showLoading();
        }

        @Override
        public void onData(String response) {

        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            JSONObject dataObj = JsonUtils.parseObject(httpResult.getData());
            // Storing the group here switches doBtn and doInputChange into join mode for every
            // later click and edit.
            currentGroup = ModelParser.parseGroup(dataObj);
            tvGroupNumTip.setText(R.string.group_join_group_name);
            etGroupNum.setText(currentGroup.getGroupName());
            etGroupNum.setEnabled(false);
            // The password row becomes visible only for groups with a password; for other groups
            // it keeps whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(currentGroup.getPassword())) {
                tvPwdTip.setVisibility(View.VISIBLE);
                etGroupPwd.setVisibility(View.VISIBLE);
                vCodeLine.setVisibility(View.VISIBLE);
            }
            tvSubmit.setText(R.string.group_join);
            tvSubmit.setBackgroundResource(R.drawable.selector_orange_btn);
            // The button gets the orange style straight after lookup, before anything is typed in
            // the password field; joinGroup still rejects an empty password on click.
            tvSubmit.setTextColor(Color.WHITE);
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            // handleRequestError gets the server response and the fallback message
            // group_info_get_fail; currentGroup stays null, so the user can retry the lookup.
            VoteHelper.handleRequestError(JoinGroupActivity.this, httpResult, R.string.group_info_get_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            // onEmpty shows a network error and leaves the screen in its current mode.
            showToast(R.string.http_network_error);
        }
    };

    private ApiCallback joinGroupCallback = new ApiCallback() {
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
            showToast(R.string.group_join_success);
            // Tell group lists and the vote feeds to refresh (the group's votes are now mine to
            // see) and report RESULT_OK to the caller before closing.
            ToolUtils.sendBroadcast("com.dorvobex.vote.REFRESH_GROUP_LIST");
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");
            setResult(RESULT_OK);
            JoinGroupActivity.this.finish();
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            // On a failed join the activity stays open in join mode, so the user can correct the
            // password and submit again.
            VoteHelper.handleRequestError(JoinGroupActivity.this, httpResult, R.string.group_join_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }
    };
}
