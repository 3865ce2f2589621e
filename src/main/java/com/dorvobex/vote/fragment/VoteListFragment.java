/*
 * Shows a paged, pull-to-refresh list of votes loaded from whatever ApiRequest the host sets, with
 * an empty or retry view and an optional add button. listCallback fills voteList and hands it to
 * VoteAdapter; pull-down reloads page 0, and reaching the last row appends the next page.
 * VoteActionCallback dispatches the adapter's row actions, sent as Handler messages, to the like,
 * join, share, picture, profile and result handlers. Changes are spread by broadcasts, which
 * actionReceiver applies to voteList and to the matching visible row in place. Call the setters
 * before onCreateView, which reads showAddButton and showLoading and starts the first load.
 */
package com.dorvobex.vote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.log.LogManager;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.pulltorefresh.PullToRefreshBase;
import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.AbstractVoteListActivity;
import com.dorvobex.vote.CreateVoteActivity;
import com.dorvobex.vote.R;
import com.dorvobex.vote.UserActivity;
import com.dorvobex.vote.ViewPicActivity;
import com.dorvobex.vote.VoteResultActivity;
import com.dorvobex.vote.adapter.VoteAdapter;
import com.dorvobex.vote.adapteritem.VoteItem;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.EmptyView;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoteListFragment extends VoteBaseFragment {

    private static final String TAG = VoteListFragment.class.getSimpleName();

    @Bind(R.id.frag_vote_list_empty) EmptyView evEmpty;
    @Bind(R.id.frag_vote_list_content) PullToRefreshListView prfList;
    @Bind(R.id.frag_vote_add) FloatingActionButton fabAdd;

    private Handler uiHandler;
    private EmptyView.EmptyViewListener retryListener;

    private ApiRequest apiSetting;
    private VoteAdapter adapter;

    /**
     * Every loaded page, in order. The adapter gets it through setItems after each change, and
     * paging reads the serial number of its last element.
     */
    private ArrayList<Vote> voteList;

    /**
     * Zero-based page to request. Pull-to-refresh and the refresh broadcast reset it to 0, which
     * makes onSuccess replace the list instead of appending to it.
     */
    private int pageIndex;
    /**
     * Compared with the tag in a REMOVE_VOTE broadcast, so only the list with a matching tag
     * removes the vote. It is also passed to the host activity with vote actions.
     */
    private String listTag = "";
    private String emptyText;

    /**
     * isLoading stops loadVotes from starting a second request. It is cleared in listCallback's
     * onSuccess, onError and onEmpty, but not in onData.
     */
    private boolean isLoading;
    /**
     * True only when the last page came back full; it gates loading the next page.
     */
    private boolean hasMore;
    private boolean showLoading;
    private boolean showAddButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is given this handler. Messages it receives are handled by
        // VoteActionCallback.
        uiHandler = new Handler(new VoteActionCallback());
        voteList = new ArrayList<Vote>();
        // Retry from the error view reloads without the cache, saves the response to the cache and
        // shows the loading dialog. It keeps the current pageIndex.
        retryListener = new EmptyView.EmptyViewListener() {
            @Override
            public void onClick() {
                loadVotes(false, true, true);
            }
        };
        pageIndex = 0;
        // The receiver stays registered from onCreate to onDestroy, so broadcasts are applied even
        // while the fragment is not resumed.
        getActivity().registerReceiver(actionReceiver, buildFilter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the adapter and listeners are set, because prfList and fabAdd are
        // null until ButterKnife.bind runs.
        View view = inflater.inflate(R.layout.frag_vote_list, null);
        ButterKnife.bind(this, view);
        adapter = new VoteAdapter(getActivity(), uiHandler);
        prfList.setAdapter(adapter);
        prfList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With page 0, loadVotes sends serial number 0 and onSuccess clears the list
                // before adding the new page.
                pageIndex = 0;
                loadVotes(false, true, false);
            }
        });
        prfList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // This guard stops one request from advancing pageIndex twice. It also stops
                // paging after a short page.
                if (hasMore && !isLoading) {
                    // pageIndex is raised before the call. loadVotes then uses it, together with
                    // the last vote's serial number, to ask for the following page.
                    pageIndex++;
                    loadVotes(false, false, false);
                }
            }
        });
        // Attaches the floating button to the inner ListView, not to the pull-to-refresh wrapper.
        fabAdd.attachToListView(prfList.getRefreshableView());
        if (showAddButton) {
            fabAdd.setVisibility(View.VISIBLE);
        } else {
            fabAdd.setVisibility(View.GONE);
        }
        // The first load is the only call that asks for cached data. Later loads always go to the
        // network and save the response.
        loadVotes(true, true, showLoading);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Requests were started with the activity as their context, so cancellation is keyed by
        // the activity.
        RequestManager.getInstance().cancel(getActivity());
        getActivity().unregisterReceiver(actionReceiver);
    }

    /**
     * Lists the six broadcast actions that actionReceiver handles.
     */
    private IntentFilter buildFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");
        filter.addAction("com.dorvobex.vote.REMOVE_VOTE");
        filter.addAction("com.dorvobex.vote.UPDATE_USER_NAME");
        filter.addAction("com.dorvobex.vote.UPDATE_USER_AVATAR");
        filter.addAction("com.dorvobex.vote.UPDATE_LIKE");
        filter.addAction("com.dorvobex.vote.UPDATE_VOTE");
        return filter;
    }

    /**
     * If this is never set, loadVotes does nothing and the list stays empty.
     */
    public void setApiSetting(ApiRequest setting) {
        apiSetting = setting;
    }

    public void setShowAddButton(boolean show) {
        showAddButton = show;
    }

    public void setListTag(String tag) {
        listTag = tag;
    }

    public void setEmptyText(String txt) {
        emptyText = txt;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @OnClick(R.id.frag_vote_add)
    void toAdd() {
        Intent intent = new Intent(getActivity(), CreateVoteActivity.class);
        startActivity(intent);
    }

    private void showResult(Vote vote) {
        Intent intent = new Intent(getActivity(), VoteResultActivity.class);
        intent.putExtra("vote", vote);
        startActivity(intent);
    }

    /**
     * Flips the like locally and adjusts the count by one: a liked vote with 5 likes becomes
     * unliked with 4. It then sends like=1 or like=0 with no callback.
     */
    private void toggleLike(Vote vote) {
        int likeCount = vote.getLikeCount();
        if (vote.isLike()) {
            vote.setIsLike(false);
            likeCount--;
        } else {
            vote.setIsLike(true);
            likeCount++;
        }
        vote.setLikeCount(likeCount);
        RequestParams params = new RequestParams();
        params.putInt("like", vote.isLike() ? 1 : 0);
        RequestManager.getInstance().execute(APIConfig.buildRequest(
                APIConfig.API.LikeVote, vote.getVoteId()), params, null);
        // This list also receives the broadcast, and its row is redrawn through updateLikeState
        // like any other listening list.
        ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_LIKE", "vote", vote);
    }

    /**
     * Finds the vote by id, replaces it in voteList and in the adapter, then redraws only the like
     * state of its row if that row is visible. Any exception, such as a visible child that is not
     * a VoteItem, is logged instead of thrown.
     */
    private void updateLikeState(Vote vote) {
        try {
            int modIdx = -1;
            final int len = voteList.size();
            for (int i = 0; i < len; i++) {
                Vote v = voteList.get(i);
                if (v.getVoteId().equals(vote.getVoteId())) {
                    modIdx = i;
                    break;
                }
            }
            if (modIdx > -1) {
                voteList.set(modIdx, vote);
                adapter.setItem(modIdx, vote);
            }
            // Visible positions count the header row, but child views are counted from the first
            // visible position. For example, with first visible 3, position 3 is adapter item 2
            // and child 0.
            int start = prfList.getRefreshableView().getFirstVisiblePosition();
            int end = prfList.getRefreshableView().getLastVisiblePosition();
            for (int i = start; i <= end; i++) {
                // row 0 of the list view is the pull-to-refresh header
                int pos = i - 1;
                if (pos >= 0) {
                    Vote v = adapter.getItem(pos);
                    if (v.getVoteId().equals(vote.getVoteId())) {
                        View view = prfList.getRefreshableView().getChildAt(i - start);
                        ((VoteItem) view).updateLike(vote);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogManager.getInstance().logError(TAG, e.toString(), e);
        }
    }

    /**
     * Requires the host activity to be an AbstractVoteListActivity; otherwise the cast fails.
     */
    private void shareVote(Vote vote) {
        ((AbstractVoteListActivity) getActivity()).onShareVote(vote);
    }

    private void onVoteAction(Vote vote) {
        ((AbstractVoteListActivity) getActivity()).onVoteAction(listTag, vote);
    }

    private void viewPicture(Vote vote) {
        Intent intent = new Intent(getActivity(), ViewPicActivity.class);
        intent.putExtra("url", vote.getPicUrl());
        startActivity(intent);
    }

    private void openUserProfile(Vote vote) {
        Intent intent = new Intent(getActivity(), UserActivity.class);
        intent.putExtra("userId", vote.getCreateUserId());
        intent.putExtra("nickName", vote.getCreateUserName());
        intent.putExtra("avatar", vote.getAvatar());
        startActivity(intent);
    }

    /**
     * Sends a request only when the chosen option differs from the vote's current getVoteItem
     * value, so tapping the current choice does nothing. The result arrives in joinVoteCallback.
     */
    private void joinVote(Vote vote, int option) {
        if (vote.getVoteItem() != option) {
            RequestParams params = new RequestParams();
            params.putInt("item", option);
            RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(
                    APIConfig.API.JoinVote, vote.getVoteId()), params, joinVoteCallback, getActivity());
        }
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A refresh broadcast reloads page 0 from the network without the dialog.
            if (action.equals("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST")) {
                pageIndex = 0;
                loadVotes(false, true, false);
            } else if (action.equals("com.dorvobex.vote.REMOVE_VOTE")) {
                String voteId = intent.getStringExtra("voteId");
                String tag = intent.getStringExtra("tag");
                // Only the list whose tag matches asks the server to remove the vote. The row goes
                // away once quitCallback succeeds.
                if (tag.equals(listTag)) {
                    quitVote(voteId);
                }
            } else if (action.equals("com.dorvobex.vote.UPDATE_USER_NAME")) {
                // Applies the current user's new nickname from Preferences to every vote that user
                // created, then rebinds the whole adapter.
                String userId = Preferences.getInstance().getString("user_id", "");
                String nickName = Preferences.getInstance().getString("nick_name", "");
                int len = voteList.size();
                for (int i = 0; i < len; i++) {
                    if (voteList.get(i).getCreateUserId().equals(userId)) {
                        voteList.get(i).setCreateUserName(nickName);
                    }
                }
                adapter.setItems(voteList);
            } else if (action.equals("com.dorvobex.vote.UPDATE_USER_AVATAR")) {
                // Same pass as the nickname update, but it copies the stored avatar.
                String userId = Preferences.getInstance().getString("user_id", "");
                String avatar = Preferences.getInstance().getString("user_avatar", "");
                int len = voteList.size();
                for (int i = 0; i < len; i++) {
                    if (voteList.get(i).getCreateUserId().equals(userId)) {
                        voteList.get(i).setAvatar(avatar);
                    }
                }
                adapter.setItems(voteList);
            } else if (action.equals("com.dorvobex.vote.UPDATE_VOTE")) {
                // The vote carried by the broadcast replaces the one with the same id through
                // refreshVoteItem.
                Vote vote = (Vote) intent.getSerializableExtra("vote");
                refreshVoteItem(vote);
            } else if (action.equals("com.dorvobex.vote.UPDATE_LIKE")) {
                Vote vote = (Vote) intent.getSerializableExtra("vote");
                updateLikeState(vote);
            }
        }
    };

    /**
     * Does nothing while a request is in flight or when no request is set. For a later page it
     * sends the serial number of the last loaded vote; page 0 or an empty list sends 0. The
     * response goes to listCallback.
     */
    private void loadVotes(boolean isFromCache, boolean isSaveCache, boolean showLoading) {
        if (!isLoading && apiSetting != null) {
            if (showLoading) {
                showLoadingDialog();
            }
            // The empty view is hidden before each load. Each listCallback path shows it again
            // only if the list is still empty.
            evEmpty.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.setFromCache(isFromCache);
            params.setSaveCache(isSaveCache);
            int serialNum = 0;
            if (voteList.size() > 0 && pageIndex > 0) {
                int index = voteList.size() - 1;
                serialNum = voteList.get(index).getSerialNum();
            }
            VoteHelper.addPagingParams(params, pageIndex, serialNum);
            isLoading = true;
            RequestManager.getInstance().executeWithContext(apiSetting, params, listCallback, getActivity());
        }
    }

    /**
     * Same lookup and visible-row search as updateLikeState, but it redraws the vote result
     * instead of the like state.
     */
    private void refreshVoteItem(Vote vote) {
        try {
            int modIdx = -1;
            final int len = voteList.size();
            for (int i = 0; i < len; i++) {
                Vote v = voteList.get(i);
                if (v.getVoteId().equals(vote.getVoteId())) {
                    modIdx = i;
                    break;
                }
            }
            if (modIdx > -1) {
                voteList.set(modIdx, vote);
                adapter.setItem(modIdx, vote);
            }
            int start = prfList.getRefreshableView().getFirstVisiblePosition();
            int end = prfList.getRefreshableView().getLastVisiblePosition();
            for (int i = start; i <= end; i++) {
                // row 0 of the list view is the pull-to-refresh header
                int pos = i - 1;
                if (pos >= 0) {
                    Vote v = adapter.getItem(pos);
                    if (v.getVoteId().equals(vote.getVoteId())) {
                        View view = prfList.getRefreshableView().getChildAt(i - start);
                        ((VoteItem) view).updateVoteResult(vote);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogManager.getInstance().logError(TAG, e.toString(), e);
        }
    }

    /**
     * The id is stored in params so that quitCallback.onSuccess can read it back and find the row
     * to drop.
     */
    private void quitVote(String voteId) {
        RequestParams params = new RequestParams();
        params.putObject("voteId", voteId);
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(
                APIConfig.API.QuitVote, voteId), params, quitCallback, getActivity());
    }

    /**
     * The dialog opens in onUrl, when the request starts, and each outcome closes it.
     */
    private ApiCallback quitCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoadingDialog();
        }

        @Override
        public void onData(String data) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            dismissLoadingDialog();
            showToast(R.string.remove_vote_success);
            String voteId = (String) params.getObject("voteId");
            // Removes only the first vote with that id. If the list no longer holds it, the
            // adapter is left untouched.
            int index = -1;
            for (int i = 0; i < voteList.size(); i++) {
                Vote v = voteList.get(i);
                if (v.getVoteId().equals(voteId)) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                voteList.remove(index);
                adapter.setItems(voteList);
            }
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            dismissLoadingDialog();
            VoteHelper.handleRequestError(getActivity(), httpResult, R.string.remove_vote_fail);
        }

        @Override
        public void onEmpty() {
            dismissLoadingDialog();
            showToast(R.string.http_network_error);
        }
    };

    /**
     * Callback for list pages. It keeps isLoading, the pull-to-refresh spinner, the empty view and
     * the dialog in step with the outcome of the request.
     */
    private ApiCallback listCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
        }

        @Override
        public void onData(String data) {
            // Data arriving here with at least one vote replaces the whole list and closes the
            // dialog. It leaves isLoading and pageIndex alone; onSuccess decides later whether to
            // clear or append.
            if (!TextUtils.isEmpty(data)) {
                List<JSONObject> jsonList = JsonUtils.toJsonList(data);
                if (jsonList.size() > 0) {
                    dismissLoadingDialog();
                    ArrayList<Vote> list = ModelParser.parseVotes(jsonList);
                    voteList.clear();
                    voteList.addAll(list);
                    prfList.setVisibility(View.VISIBLE);
                    adapter.setItems(voteList);
                }
            }
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            dismissLoadingDialog();
            prfList.onRefreshComplete();
            isLoading = false;
            List<JSONObject> data = JsonUtils.toJsonList(httpResult.getData());
            ArrayList<Vote> list = ModelParser.parseVotes(data);
            // a full page of 20 means there may be more to load
            hasMore = list.size() == 20;
            // Page 0 replaces the list, and any later page is appended to it.
            if (pageIndex == 0) {
                voteList.clear();
            }
            voteList.addAll(list);
            // An empty result shows emptyText if the host set one, otherwise the default string.
            // This view has no retry listener.
            if (voteList.isEmpty()) {
                String txt = getString(R.string.main_list_empty);
                if(!TextUtils.isEmpty(emptyText)){
                    txt = emptyText;
                }
                evEmpty.setEmpty(true, txt, null);
                evEmpty.setVisibility(View.VISIBLE);
                prfList.setVisibility(View.GONE);
            } else {
                prfList.setVisibility(View.VISIBLE);
                adapter.setItems(voteList);
            }
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            isLoading = false;
            prfList.onRefreshComplete();
            dismissLoadingDialog();
            // The retry view appears only when nothing is loaded. Rows already on screen stay, and
            // only the error message is shown.
            if (voteList.isEmpty()) {
                prfList.setVisibility(View.GONE);
                evEmpty.setEmpty(false, getString(R.string.refresh_again), retryListener);
                evEmpty.setVisibility(View.VISIBLE);
            }
            VoteHelper.handleRequestError(getActivity(), httpResult, R.string.main_list_fail);
        }

        @Override
        public void onEmpty() {
            isLoading = false;
            prfList.onRefreshComplete();
            dismissLoadingDialog();
            // Same recovery as onError, but it shows the generic network toast.
            if (voteList.isEmpty()) {
                prfList.setVisibility(View.GONE);
                evEmpty.setEmpty(false, getString(R.string.refresh_again), retryListener);
                evEmpty.setVisibility(View.VISIBLE);
            }
            showToast(R.string.http_network_error);
        }
    };

    /**
     * Callback for joining a vote. The server returns the updated vote, which is broadcast as
     * UPDATE_VOTE, so every listening list, including this one, redraws that vote through
     * refreshVoteItem.
     */
    private ApiCallback joinVoteCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoadingDialog();
        }

        @Override
        public void onData(String data) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            dismissLoadingDialog();
            JSONObject data = JsonUtils.parseObject(httpResult.getData());
            // The parsed vote replaces the listed one by id, so it must carry the same vote id for
            // the row to update.
            Vote vote = ModelParser.parseVote(data);
            ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_VOTE", "vote", vote);
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            dismissLoadingDialog();
            VoteHelper.handleRequestError(getActivity(), httpResult, R.string.item_vote_submit_fail);
        }

        @Override
        public void onEmpty() {
            dismissLoadingDialog();
            showToast(R.string.http_network_error);
        }
    };

    /** Handles the action codes the adapter's items send for a vote. */
    private class VoteActionCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Vote vote = (Vote) msg.obj;
            // Each code maps to one row action, and 700 and 800 join with option 1 and option 2.
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing because the Handler is not subclassed.
            switch (msg.what) {
                case 200:
                    toggleLike(vote);
                    break;
                case 500:
                    viewPicture(vote);
                    break;
                case 100:
                    showResult(vote);
                    break;
                case 300:
                    shareVote(vote);
                    break;
                case 600:
                    openUserProfile(vote);
                    break;
                case 700:
                    joinVote(vote, 1);
                    break;
                case 800:
                    joinVote(vote, 2);
                    break;
                case 400:
                    onVoteAction(vote);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
