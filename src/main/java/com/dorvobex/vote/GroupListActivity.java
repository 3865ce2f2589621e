/*
 * Shows the groups of the user whose id is stored under user_id in a pull-to-refresh list, and
 * runs the actions chosen on each row. Rows are fetched page by page through loadGroups and
 * loadCallback, which replace the shared groups list on page 0 and append to it on later pages,
 * with the loading flag keeping only one fetch out at a time. Row events reach MessageCallback
 * through the handler given to GroupAdapter and open a confirm dialog. On confirm, a request is
 * sent whose callback either reloads the list or removes one row by id. A broadcast, a pull, a
 * retry tap and a returning detail screen all update that same list.
 */
package com.dorvobex.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.pulltorefresh.PullToRefreshBase;
import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.adapter.GroupAdapter;
import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.EmptyView;
import com.dorvobex.vote.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群组列表
 */
public class GroupListActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate from the activity_group_list layout; they are null
     * before that call.
     */
    @Bind(R.id.page_group_list_titlebar)
    TitleBar tbTitle;
    @Bind(R.id.page_group_list_empty)
    EmptyView evEmpty;
    @Bind(R.id.page_group_list_content)
    PullToRefreshListView mListView;

    // 列表适配器
    private GroupAdapter adapter;
    // 列表展示数据
    private ArrayList<Group> groups;

    // 加载页数
    private int pageIndex;
    // 是否还有更多
    private boolean hasMore;

    // 是否正在加载
    private boolean loading;

    // 刷新重新加载回调
    private EmptyView.EmptyViewListener emptyRetryListener;

    /**
     * Created in onCreate on the main thread and handed to GroupAdapter, so the messages the
     * adapter sends are routed to MessageCallback.
     */
    private Handler handler;

    // 广播接收
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive (Context context, Intent intent) {
            // This is the one action added in createRefreshFilter.
            if (intent.getAction().equals("com.dorvobex.vote.REFRESH_GROUP_LIST")) {
                // Resetting to page 0 makes loadCallback clear the list before adding the reply,
                // instead of appending to it.
                pageIndex = 0;
                loadGroups(false, true, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(refreshReceiver, createRefreshFilter());
        setContentView(R.layout.activity_group_list);
        ButterKnife.bind(this);
        // The handler must exist before the adapter is built, because the adapter is given it.
        handler = new Handler(new MessageCallback());
        // Created before the first load, since loadGroups reads groups.size() to build its paging
        // parameters.
        groups = new ArrayList<Group>();
        adapter = new GroupAdapter(this, handler);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header shows the moment of this pull as its last-updated label,
                // formatted with date, time and abbreviations.
                String label = DateUtils.formatDateTime(GroupListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageIndex = 0;
                loadGroups(false, true, false);
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The loading check keeps pageIndex from advancing twice while one page request is
                // still out, and hasMore turns false after a short page, which stops further
                // paging.
                if (hasMore && !loading) {
                    pageIndex++;
                    loadGroups(false, false, false);
                }
            }
        });

        // The right-hand button text is empty and its click handler does nothing; only back is
        // handled.
        tbTitle.setup(getString(R.string.my_group), "", new TitleBar.TitleBarListener() {

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onButtonClick() {

            }
        });

        // Used only by the empty page shown after a failed or empty-reply load; it retries with
        // cache reading and the spinner on, and leaves pageIndex unchanged.
        emptyRetryListener = new EmptyView.EmptyViewListener() {
            @Override
            public void onClick() {
                loadGroups(true, true, true);
            }
        };

        pageIndex = 0;
        // Besides the retry, this is the only load that reads the cache, so cached rows can be
        // shown through loadCallback.onData before the network reply arrives.
        loadGroups(true, true, true);
    }

    public void onBackPressed() {
        // Back never calls super: it returns to the main screen, which clears the screens above it.
        VoteHelper.startMainActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks RequestManager to cancel work tied to this activity, which is the context that
        // every executeWithContext call here passes.
        RequestManager.getInstance().cancel(this);
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one openGroupDetail uses to start GroupDetailActivity; the
        // result's groupId and groupName extras rename the first row whose uuid matches.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String groupId = data.getStringExtra("groupId");
            String groupName = data.getStringExtra("groupName");
            int len = groups.size();
            for (int i = 0; i < len; i++) {
                if (groups.get(i).getUuid().equals(groupId)) {
                    groups.get(i).setGroupName(groupName);
                    break;
                }
            }

            // The adapter is refreshed even when no row matched.
            adapter.setItems(groups);
        }
    }

    private IntentFilter createRefreshFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvobex.vote.REFRESH_GROUP_LIST");
        return filter;
    }

    /**
     * 显示退出群确认对话框
     */
    private void showQuitDialog(final Group group) {
        // Confirm dismisses the dialog and then calls quitGroup; cancel only dismisses it.
        SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.tip))
                .setContentText(getString(R.string.group_quit_tip))
                .setConfirmText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        quitGroup(group);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        dlg.show();
    }

    /**
     * 退出群
     */
    private void quitGroup(Group group) {
        // No params are sent, because quitCallback reloads the whole list on success instead of
        // removing one row, so it needs no group id back.
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.QuitGroup, group.getUuid()),
                null, quitCallback, GroupListActivity.this);
    }

    /**
     * 打开群详情
     */
    private void openGroupDetail(Group group) {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("group", group);
        // The result of this screen is handled in onActivityResult under the same request code
        // 100.
        startActivityForResult(intent, 100);
    }

    /**
     * 显示群移除确认对话框
     */
    private void showRemoveDialog(final Group group) {
        SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.tip))
                .setContentText(getString(R.string.group_remove_tip))
                .setConfirmText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        deleteGroup(group);
                    }
                });
        dlg.show();
    }

    /**
     * 从列表中移除群
     */
    private void deleteGroup(Group group) {
        RequestParams params = new RequestParams();
        // groupId is stored in the params so that removeCallback can read it back and drop the
        // matching row.
        params.putObject("groupId", group.getUuid());
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.DeleteGroup, group.getUuid()),
                params, removeCallback, GroupListActivity.this);
    }

    /**
     * 加载群组列表数据
     *
     * @param fromCache  是否从缓存加载数据
     * @param saveCache  是否缓存
     * @param showLoading 显示loading
     */
    private void loadGroups(boolean fromCache, boolean saveCache, boolean showLoading) {
        // Calls made while a load is outstanding are dropped together with their flags; loading is
        // cleared only by the onSuccess, onError and onEmpty methods of loadCallback.
        if (!loading) {
            if (showLoading) {
                showLoading();
            }
            // 隐藏空页
            evEmpty.setVisibility(View.GONE);

            RequestParams params = new RequestParams();
            params.setFromCache(fromCache);
            params.setSaveCache(saveCache);
            String userId = Preferences.getInstance().getString("user_id", "");
            int serialNum = 0, existedQuit = 0;

            // Pages after the first are keyed on the last row held: its serial number, plus
            // existed_quit set to 1 when that row isAvailable. For example, page 0 or an empty
            // list sends serialNum 0 and existed_quit 0, while page 2 whose last row has serial 57
            // and is available sends 57 and 1.
            if (groups.size() > 0 && pageIndex >0) {
                final int index = groups.size() - 1;
                serialNum = groups.get(index).getSerialNum();
                if (groups.get(index).isAvailable()) {
                    existedQuit = 1;
                }
            }

            VoteHelper.addPagingParams(params, pageIndex, serialNum);
            params.putInt("existed_quit", existedQuit);
            // Set just before sending, so a second trigger, such as reaching the end of the list
            // again, is ignored until a reply arrives.
            loading = true;
            RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.GetGroupList, userId),
                    params, loadCallback, GroupListActivity.this);
        }
    }

    /**
     * 显示重新加入群确认对话框
     */
    private void showRejoinDialog(final Group group) {
        SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.tip))
                .setContentText(getString(R.string.group_rejoin_tip))
                .setConfirmText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        rejoinGroup(group);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        dlg.show();
    }

    /**
     * 重新加入群
     */
    private void rejoinGroup(Group group) {
        RequestParams params = new RequestParams();
        // Rejoining sends the password stored on the group along with the join request.
        params.putString("password", group.getPassword());
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.JoinGroup, group.getUuid()),
                params, joinCallback, GroupListActivity.this);
    }

    /**
     * 显示解散群确认对话框
     */
    private void showDissolveDialog(final Group group) {
        SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.tip))
                .setContentText(getString(R.string.group_dissolve_tip))
                .setConfirmText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Unlike the other confirm handlers, this one sends the request before
                        // dismissing the dialog.
                        dissolveGroup(group);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        dlg.show();
    }

    /**
     * 解散群
     */
    private void dissolveGroup(Group group) {
        RequestParams params = new RequestParams();
        // groupId is carried in the params for dissolveCallback; the request itself is the
        // QuitGroup request built for this uuid.
        params.putObject("groupId", group.getUuid());
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.QuitGroup, group.getUuid()),
                params, dissolveCallback, GroupListActivity.this);
    }

    /**
     * 根据groupId删除对应群
     */
    private void removeGroupById(String groupId) {
        // Only the first row whose uuid equals groupId is removed; when nothing matches, the list
        // and the adapter are left untouched.
        int index = -1;
        int len = groups.size();
        for (int i = 0; i < len; i++) {
            if (groups.get(i).getUuid().equals(groupId)) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            groups.remove(index);
            adapter.setItems(groups);
        }
    }

    /**
     * 列表回调Handle
     */
    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // The cast happens before the switch, so every message sent to this handler must carry
            // a Group or null in obj, or the cast fails.
            Group group = (Group) msg.obj;
            // Codes 100 to 500 map to quit, detail, remove, rejoin and dissolve in that order; any
            // other code does nothing.
            switch (msg.what) {
                case 100:
                    // 显示退出群确认
                    showQuitDialog(group);
                    break;
                case 200:
                    // 打开群信息详情
                    openGroupDetail(group);
                    break;
                case 300:
                    // 群移除确认
                    showRemoveDialog(group);
                    break;
                case 400:
                    // 重新加入群确认
                    showRejoinDialog(group);
                    break;
                case 500:
                    // 解散群确认
                    showDissolveDialog(group);
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // on the plain Handler built in onCreate.
            return false;
        }

    }

    /**
     * 退出群请求回调
     */
    private ApiCallback quitCallback = new ApiCallback() {
        // Each action callback shows the spinner when the request URL is reported, and its
        // onSuccess, onError and onEmpty each hide it.
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onSuccess(ApiResponse result, RequestParams params) {
            hideLoading();
            // The list is fetched again from page 0 rather than edited locally, because the quit
            // request carried no params holding a group id.
            pageIndex = 0;
            loadGroups(false, true, false);
            // 广播通知首页投票列表刷新
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");
        }

        @Override
        public void onError(ApiResponse result, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(GroupListActivity.this, result, R.string.group_quit_fail);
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

    /**
     * 列表加载请求回调
     */
    private ApiCallback loadCallback = new ApiCallback() {
        // Whether a load shows a spinner is decided by the showLoading argument of loadGroups, so
        // nothing happens here.
        @Override
        public void onUrl(String url) {

        }

        @Override
        public void onSuccess(ApiResponse result, RequestParams params) {
            // Every ending of a load stops the pull indicator and clears loading, so that the next
            // load is allowed to start.
            mListView.onRefreshComplete();
            loading = false;
            hideLoading();
            List<JSONObject> array = JsonUtils.toJsonList(result.getData());
            ArrayList<Group> tmpList = ModelParser.parseGroups(array);
            // A full page means another may follow: 20 parsed groups sets hasMore, while 13 or 0
            // clears it and stops onLastItemVisible from paging.
            hasMore = (tmpList.size() == 20);
            // Page 0 replaces the list, which also drops any rows shown from the cache by onData;
            // later pages append.
            if (pageIndex == 0) {
                groups.clear();
            }
            groups.addAll(tmpList);
            // An empty result is shown with setEmpty(true, ...) and no retry listener, unlike the
            // error paths below, which offer a retry.
            if (groups.isEmpty()) {
                evEmpty.setEmpty(true, getString(R.string.group_manager_empty), null);
                evEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                // The list is made visible again in case an earlier empty or error state hid it.
                mListView.setVisibility(View.VISIBLE);
                adapter.setItems(groups);
            }
        }

        @Override
        public void onError(ApiResponse result, RequestParams params) {
            mListView.onRefreshComplete();
            loading = false;
            hideLoading();
            // When rows are already shown they stay visible and only the error is reported; the
            // retry page replaces the list only when nothing is held.
            if (groups.isEmpty()) {
                // 显示空页
                mListView.setVisibility(View.GONE);
                evEmpty.setEmpty(false, getString(R.string.refresh_again), emptyRetryListener);
                evEmpty.setVisibility(View.VISIBLE);
            }
            VoteHelper.handleRequestError(GroupListActivity.this, result, R.string.loading_group_fail);
        }

        @Override
        public void onEmpty() {
            mListView.onRefreshComplete();
            loading = false;
            hideLoading();
            if (groups.isEmpty()) {
                // 显示空页
                mListView.setVisibility(View.GONE);
                evEmpty.setEmpty(false, getString(R.string.refresh_again), emptyRetryListener);
                evEmpty.setVisibility(View.VISIBLE);
            }
            showToast(R.string.http_network_error);
        }

        @Override
        public void onData(String data) {
            // 显示缓存数据
            if (!TextUtils.isEmpty(data)) {
                List<JSONObject> array = JsonUtils.toJsonList(data);
                if (array.size() > 0) {
                    hideLoading();
                    ArrayList<Group> tmpList = ModelParser.parseGroups(array);
                    groups.clear();
                    groups.addAll(tmpList);
                    adapter.setItems(groups);
                }
            }
        }
    };

    /**
     * 重新加入群请求回调
     */
    private ApiCallback joinCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onSuccess(ApiResponse result, RequestParams params) {
            hideLoading();
            // 加入群成功，刷新列表
            pageIndex = 0;
            loadGroups(false, true, false);
            // 广播通知首页投票列表刷新
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");
        }

        @Override
        public void onError(ApiResponse result, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(GroupListActivity.this, result, R.string.group_join_fail);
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

    /**
     * 解散群请求回调
     */
    private ApiCallback dissolveCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onSuccess(ApiResponse result, RequestParams params) {
            hideLoading();
            // 解散群成功，从列表中移除该群
            showToast(R.string.group_dissolve_success);
            // The id comes back from the params that dissolveGroup filled, so only that row is
            // dropped and the list is not fetched again.
            String groupId = String.valueOf(params.getObject("groupId"));
            removeGroupById(groupId);
            // 广播通知首页投票列表刷新
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");
        }

        @Override
        public void onError(ApiResponse result, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(GroupListActivity.this, result, R.string.group_dissolve_fail);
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

    /**
     * 群移除请求回调
     */
    private ApiCallback removeCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onSuccess(ApiResponse result, RequestParams params) {
            hideLoading();
            // The id is read from the params set in deleteGroup, and only that row is removed
            // locally; no reload or broadcast follows.
            String groupId = String.valueOf(params.getObject("groupId"));
            removeGroupById(groupId);
        }

        @Override
        public void onError(ApiResponse result, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(GroupListActivity.this, result, R.string.group_remove_fail);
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
}
