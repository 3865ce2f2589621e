/*
 * Lets the user create a group. The submit button is tinted as the name field becomes non-empty,
 * and submit posts the name and password to the CreateGroup API. The parsed Group is then set as
 * the activity result. If the launching intent sets showSuccess, the input view is swapped for a
 * success view showing the group number, from which the user can start a vote or open a share
 * dialog with the group's link; otherwise the page finishes. Requests tied to this activity are
 * cancelled in onDestroy.
 */
package com.dorvobex.vote;

import android.content.Intent;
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
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;

import org.json.JSONObject;

/**
 * 创建圈子界面
 */
public class CreateGroupActivity extends BaseActivity {

    /**
     * Null until onSuccess assigns the parsed group; toVote and toInvite read it.
     */
    private Group group;
    /**
     * Read from the showSuccess extra; stays false when the activity starts without extras.
     */
    private boolean showSuccess = false;
    @Bind(R.id.page_create_group_titlebar) TitleBar tbTitle;
    @Bind(R.id.page_create_group_input) View vInputView;
    @Bind(R.id.page_create_group_success) View vSuccessView;
    @Bind(R.id.page_create_group_name) EditText etGroupName;
    @Bind(R.id.page_create_group_code) EditText etGroupCode;
    @Bind(R.id.page_create_group_submit) TextView tvSubmit;
    @Bind(R.id.page_create_group_success_number) TextView tvSuccessNumber;
    @Bind(R.id.page_create_group_share) ShareDialog sdDialog;
    /**
     * Text colour used for the enabled submit button.
     */
    @BindColor(R.color.font_deep_grey) int mDeepGrey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_group);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showSuccess = bundle.getBoolean("showSuccess");
        }

        tbTitle.setup(getString(R.string.create_group), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                CreateGroupActivity.this.finish();
            }

            @Override
            public void onButtonClick() {

            }
        });
    }

    @OnTextChanged(value = R.id.page_create_group_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void doInputChange(CharSequence s, int start, int before, int count) {
        // Reads the field instead of s. Typing "a" into an empty field gives the orange background
        // and deep grey text; deleting back to empty restores the disabled shape with white text.
        // A name of only spaces counts as non-empty here, though submit trims it.
        String name = etGroupName.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            tvSubmit.setBackgroundResource(R.drawable.selector_orange_btn);
            tvSubmit.setTextColor(mDeepGrey);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.shape_disable_retangle);
            tvSubmit.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the share dialog if it is open and finishes only when it is not.
        if (sdDialog.isShowing()) {
            sdDialog.hide();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The create request is started with this activity as its context, so this cancels it
        // along with any others registered under it.
        RequestManager.getInstance().cancel(this);
    }

    @OnClick(R.id.page_create_group_submit)
    void submit() {
        String groupName = etGroupName.getText().toString();
        // Only the check trims: "   " is rejected with a toast, while " team " is sent with its
        // spaces.
        if (TextUtils.isEmpty(groupName.trim())) {
            showToast(R.string.group_name_hint);
            return;
        }
        // The code field may be left empty; its text is sent as the password parameter exactly as
        // typed.
        String code = etGroupCode.getText().toString();

        RequestParams params = new RequestParams();
        params.putString("name", groupName);
        params.putString("password", code);
        // onUrl shows the loading dialog, and onSuccess, onError and onEmpty each hide it.
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.CreateGroup),
                params, new ApiCallback() {
                    @Override
                    public void onData(String data) {
                    }

                    @Override
                    public void onSuccess(ApiResponse httpResult, RequestParams reqParam) {
                        hideLoading();
                        // The response's data part is parsed as a JSON object and turned into a
                        // Group.
                        JSONObject data = JsonUtils.parseObject(httpResult.getData());
                        group = ModelParser.parseGroup(data);

                        // The result is set before any UI change, so the caller gets the group
                        // whether the page finishes now or later from the success view.
                        Intent i = new Intent();
                        i.putExtra("group", group);
                        setResult(RESULT_OK, i);

                        if (showSuccess) {
                            // A group number such as 1024 is converted to a string and formatted
                            // into create_group_number.
                            tvSuccessNumber.setText(getString(R.string.create_group_number, String.valueOf(group.getGroupNum())));
                            vInputView.setVisibility(View.GONE);
                            vSuccessView.setVisibility(View.VISIBLE);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(ApiResponse httpResult, RequestParams reqParam) {
                        hideLoading();
                        VoteHelper.handleRequestError(CreateGroupActivity.this, httpResult, R.string.create_group_fail);
                    }

                    @Override
                    public void onUrl(String url) {
                        showLoading();
                    }

                    @Override
                    public void onEmpty() {
                        // An empty response is reported to the user as a network error.
                        hideLoading();
                        showToast(R.string.http_network_error);
                    }
                }, this);
    }

    @OnClick(R.id.page_create_group_to_vote)
    void toVote() {
        Intent intent = new Intent(this, CreateVoteActivity.class);
        // The created group travels under the "group" extra.
        intent.putExtra("group", group);
        startActivity(intent);
    }

    @OnClick(R.id.page_create_group_to_invite)
    void toInvite() {
        String title = getString(R.string.share_group_title);
        String content = getString(R.string.share_group_content, group.getGroupName());
        // The share link is built from the ShareGroup API and the group's uuid.
        String url = APIConfig.buildUrl(APIConfig.API.ShareGroup, group.getUuid());
        sdDialog.show(title, content, "", R.drawable.icon_logo, url);
    }
}
