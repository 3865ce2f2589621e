/*
 * Shows one group's details and member list, and lets the user rename the group, remove members
 * and share it. onCreate reads the Group passed as the "group" extra, fills the header, wires the
 * letter sidebar and title bar, and starts the member-list request. Every server call goes through
 * RequestManager with this activity as context and answers through an ApiCallback field. Each
 * callback shows loading when the URL is issued and hides it on success, error or empty. After a
 * load or a removal, users is turned into sortList, sorted, and handed to the adapter.
 */
package com.dorvobex.vote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemLongClick;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.model.User;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.sort.CharacterParser;
import com.dorvobex.vote.sort.SideBar;
import com.dorvobex.vote.sort.SortKeyComparator;
import com.dorvobex.vote.sort.SortUser;
import com.dorvobex.vote.sort.SortUserAdapter;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * desc   : 群组详情页面
 */
public class GroupDetailActivity extends BaseActivity {

    @Bind(R.id.page_group_detail_titlebar)
    TitleBar tbTitle;
    @Bind(R.id.page_group_detail_name)
    TextView tvGroupName;
    @Bind(R.id.page_group_detail_num)
    TextView tvGroupNum;
    @Bind(R.id.page_group_detail_count)
    TextView tvGroupCount;
    @Bind(R.id.page_group_detail_list)
    ListView mList;
    @Bind(R.id.page_group_detail_dialog)
    TextView tvDialog;
    @Bind(R.id.page_group_detail_sidebar)
    SideBar sbSideBar;
    @Bind(R.id.page_group_detail_share)
    ShareDialog sdShare;

    /**
     * Passed in by the caller. Its uuid addresses every request here, and its name is updated in
     * place after a rename.
     */
    private Group group;
    /**
     * Members as received from the server; removals edit this list and the sorted rows are rebuilt
     * from it.
     */
    private ArrayList<User> users;
    /**
     * The same list object is given to the adapter at construction and again after each rebuild,
     * so it is cleared and refilled rather than replaced.
     */
    private ArrayList<SortUser> sortList;
    private SortUserAdapter adapter;
    private CharacterParser characterParser;
    private SortKeyComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);
        // The caller must put a Group under the "group" key; every later step reads this field.
        group = (Group) getIntent().getExtras().getSerializable("group");

        tvGroupName.setText(group.getGroupName());
        tvGroupNum.setText(String.valueOf(group.getGroupNum()));

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new SortKeyComparator();

        sbSideBar.setTextView(tvDialog);
        sbSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Asks the adapter for the first row of the touched letter's section. A result of
                // -1 means no member falls under that letter, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mList.setSelection(position);
                }
            }
        });

        users = new ArrayList<>();
        sortList = new ArrayList<>();
        // The adapter starts on the empty sortList; rows appear once memberListCallback fills it.
        adapter = new SortUserAdapter(sortList, this);
        mList.setAdapter(adapter);

        tbTitle.setup(getString(R.string.group_manager_title), R.drawable.icon_group_share,
                new TitleBar.TitleBarListener() {
                    @Override
                    public void onBack() {
                        finish();
                    }

                    @Override
                    public void onButtonClick() {
                        shareGroup();
                    }
                });

        // The first load runs only after the adapter exists, since its callback writes rows into
        // it.
        loadMembers();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share dialog and leaves the page only when none is showing.
        if (sdShare.isShowing()) {
            sdShare.hide();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request here is made with this activity as context; cancelling by the same object
        // targets those requests.
        RequestManager.getInstance().cancel(this);
    }

    @OnItemLongClick(R.id.page_group_detail_list)
    boolean doItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's sorted rows, not users, so the member is read from the
        // adapter.
        SortUser sortUser = (SortUser) adapter.getItem(position);
        showRemoveMemberDialog(sortUser.getId(), sortUser.getName());
        // Returning true consumes the long press so it is not also treated as a normal item click.
        return true;
    }

    /**
     * Maps each User to a SortUser with id, nickname, avatar and a section letter. Output order
     * follows data; sorting is left to the caller.
     */
    private ArrayList<SortUser> buildSortList(ArrayList<User> data) {
        ArrayList<SortUser> sortList = new ArrayList<>();
        for (User user : data) {
            SortUser sortUser = new SortUser();
            sortUser.setId(user.getUserId());
            sortUser.setName(user.getNickName());
            sortUser.setAvatar(user.getAvatar());

            // section letter: first letter of the name's spelling, "#" if it is not A-Z
            String sortStr = characterParser.toSpelling(user.getNickName())
                    .substring(0, 1).toUpperCase();
            // For example, a spelling starting "li" gives "L", while one starting with a digit
            // such as "9" fails the [A-Z] test and gives "#".
            if (sortStr.matches("[A-Z]")) {
                sortUser.setSortLetters(sortStr.toUpperCase());
            } else {
                sortUser.setSortLetters("#");
            }
            sortList.add(sortUser);
        }
        return sortList;
    }

    private ApiCallback memberListCallback = new ApiCallback() {
        @Override
        public void onData(String data) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();

            // The response data is parsed as a JSON list into User objects, and the whole list
            // replaces any earlier load.
            List<JSONObject> jsonList = JsonUtils.toJsonList(httpResult.getData());
            ArrayList<User> list = ModelParser.parseMembers(jsonList);

            users.clear();
            users.addAll(list);

            sortList.clear();
            sortList.addAll(buildSortList(users));
            // buildSortList keeps server order, so this sort with SortKeyComparator is what orders
            // the rows for display.
            Collections.sort(sortList, pinyinComparator);

            adapter.setUsers(sortList);
            // The count shown is users.size(), the number of members received, not the stored
            // group number shown in tvGroupNum.
            tvGroupCount.setText(getString(R.string.group_count, users.size()));
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(GroupDetailActivity.this,
                    httpResult, R.string.group_manager_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        // onUrl fires when the request is issued, so loading is shown here and hidden in each of
        // the three outcomes above.
        @Override
        public void onUrl(String url) {
            showLoading();
        }
    };

    private void loadMembers() {
        // Only the group uuid is needed to build this request; no parameters are sent.
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(
                APIConfig.API.GroupMemberList, group.getUuid()),
                null, memberListCallback, this);
    }

    @OnClick(R.id.page_group_detail_edit)
    void editGroupName() {
        // SweetAlertDialog has no input field: the platform's dialog with an EditText takes the name.
        final EditText input = new EditText(this);
        // Prefilled with the current name so the user edits it instead of retyping it.
        input.setText(group.getGroupName());
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.group_edit_name_title))
                .setView(input)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read only when confirm is pressed; cancel has no listener and just
                        // closes the dialog.
                        updateGroupName(input.getText().toString());
                    }
                }).create();
        dlg.show();
    }

    private void updateGroupName(String groupName) {
        // Whitespace-only input is rejected; for example "  " trims to empty and shows a toast. A
        // name that passes is sent as typed, untrimmed.
        if (TextUtils.isEmpty(groupName.trim())) {
            showToast(R.string.group_edit_name_empty);
        } else {
            RequestParams params = new RequestParams();
            // The name goes in params so renameCallback can read back the value that was sent.
            params.putString("name", groupName);
            RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(
                    APIConfig.API.UpdateGroup, group.getUuid()), params, renameCallback, this);
        }
    }

    private ApiCallback renameCallback = new ApiCallback() {
        @Override
        public void onData(String data) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();

            // Takes the name from the request params rather than the response. The header, the
            // Group object and the result therefore all show exactly what was sent.
            String newGroupName = String.valueOf(params.getObject("name"));
            tvGroupName.setText(newGroupName);
            group.setGroupName(newGroupName);

            // Sets RESULT_OK carrying groupId and groupName for the activity that started this
            // one. The page itself stays open after a rename.
            Intent i = new Intent();
            i.putExtra("groupId", group.getUuid());
            i.putExtra("groupName", newGroupName);
            setResult(RESULT_OK, i);
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(GroupDetailActivity.this,
                    httpResult, R.string.group_edit_name_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onUrl(String url) {
            showLoading();
        }
    };

    /**
     * Long-pressing the group master opens only a cancelable, title-only dialog with no remove
     * action. Any other member gets a warning with cancel and confirm, and confirm removes that
     * member by id.
     */
    private void showRemoveMemberDialog(final String userId, String userName) {
        SweetAlertDialog dlg = null;
        if (userId.equals(group.getGroupMasterId())) { //群主
            dlg = new SweetAlertDialog(this);
            dlg.setTitleText(getString(R.string.group_remove_master_tip));
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
        } else {
            dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.tip))
                    .setContentText(getString(R.string.group_remove_member_tip))
                    .setConfirmText(getString(R.string.confirm))
                    .setCancelText(getString(R.string.cancel))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            // The request starts before the dialog animates away; the list changes
                            // only when removeMemberCallback succeeds.
                            removeMember(userId);
                            dialog.dismissWithAnimation();
                        }
                    });
        }
        if (dlg != null) {
            dlg.show();
        }
    }

    private void removeMember(String userId) {
        RequestParams params = new RequestParams();
        // memberId is sent both in the URL and as a parameter; the callback reads it back from
        // params to know whom to drop locally.
        params.putObject("memberId", userId);
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(
                APIConfig.API.RemoveGroupMember, group.getUuid(), userId), params,
                removeMemberCallback, this);
    }

    private ApiCallback removeMemberCallback = new ApiCallback() {
        @Override
        public void onData(String data) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            showToast(R.string.group_remove_member_success);

            String userId = String.valueOf(params.getObject("memberId"));

            // Finds the first user whose id matches. With users [A, B, C] and B removed, index is
            // 1, users becomes [A, C], and the count drops from 3 to 2. If no id matches, the
            // toast still shows but nothing else changes.
            int index = -1, len = users.size();
            for (int i = 0; i < len; i++) {
                User user = users.get(i);
                if (user.getUserId().equals(userId)) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                users.remove(index);

                // sortList is rebuilt and resorted from users rather than edited directly, which
                // keeps the two lists in step.
                sortList.clear();
                sortList.addAll(buildSortList(users));
                Collections.sort(sortList, pinyinComparator);
                adapter.setUsers(sortList);
                tvGroupCount.setText(getString(R.string.group_count, users.size()));
            }
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(GroupDetailActivity.this,
                    httpResult, R.string.group_remove_member_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onUrl(String url) {
            showLoading();
        }
    };

    private void shareGroup() {
        String title = getString(R.string.share_group_title);
        String content = getString(R.string.share_group_content, group.getGroupName());
        // The shared link is built from the group uuid. The content text uses the current name, so
        // it reflects any rename made on this page.
        String url = APIConfig.buildUrl(APIConfig.API.ShareGroup, group.getUuid());

        sdShare.show(title, content, "", R.drawable.icon_logo, url);
    }
}
