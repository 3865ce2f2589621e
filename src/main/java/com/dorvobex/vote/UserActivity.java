/*
 * Shows one user's profile: a header with avatar, background, nickname and intro, above a
 * pull-to-refresh list of that user's votes that loads in pages, under a title bar that fades in
 * as the list scrolls. onCreate reads userId, nickName and avatar from the intent extras, then
 * runs initList, updateHeader, loadUserInfo and loadVotes in that order; initList must come first
 * because it creates headerUser, votes and the adapter and sets isSelf, which every later step
 * reads. Taps inside list rows reach MessageCallback as Handler messages. Network callbacks and
 * app-wide broadcasts then change the shared votes list and push it back into the adapter. isSelf
 * decides the profile endpoint, where the header images come from and which menu item is offered.
 */
package com.dorvobex.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.log.LogManager;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.BitmapUtils;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.pulltorefresh.PullToRefreshBase;
import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.adapter.VoteAdapter;
import com.dorvobex.vote.adapteritem.VoteItem;
import com.dorvobex.vote.model.User;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ListScrollListener;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.ScrollCallback;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.HeaderUser;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用户个人页面
 */
public class UserActivity extends BaseActivity {
    /**
     * Tag for the errors logged by updateLikeState and updateVoteItem.
     */
    private static final String logTag = UserActivity.class.getSimpleName();

    @Bind(R.id.page_user_titlebar) View vTitlebar;
    @Bind(R.id.page_user_title_txt) TextView tvTitleTxt;
    @Bind(R.id.page_user_edit) View vEdit;
    @Bind(R.id.page_user_vote_list_content) PullToRefreshListView prfList;
    @Bind(R.id.page_user_share) ShareDialog sdShareDialog;
    @Bind(R.id.page_user_bottom_menu) PopMenu pmBottomMenu;

    /**
     * Set when loadVotes starts a list request and cleared only in listCallback's onSuccess,
     * onEmpty and onError; while it is true, loadVotes returns at once, so a refresh or next page
     * asked for during a request is dropped.
     */
    private boolean loading;
    /**
     * True when the last list response held exactly 20 votes; paging on reaching the last item
     * runs only while it is true.
     */
    private boolean hasMore;
    private Handler handler;
    private ArrayList<Vote> votes;
    /**
     * Zero-based page index; 0 makes onSuccess replace the list, and any higher value appends to
     * it and sends the last vote's serial number as the cursor.
     */
    private int page;
    private VoteAdapter adapter;
    private HeaderUser headerUser;
    private String userId;
    private User user;
    private String nickName;
    private String avatar;
    /**
     * Set in initList by comparing the stored user_id preference with userId; the receiver,
     * updateHeader, loadUserInfo and showPopMenu all read it.
     */
    private boolean isSelf;
    /**
     * Scroll offset in pixels (211dp) at which the title text appears and the title bar becomes
     * fully opaque.
     */
    private int scrollDistance;

    /**
     * Registered in onCreate and unregistered in onDestroy. The three profile actions are honoured
     * only on the signed-in user's own page. The refresh, like and vote actions apply on any
     * profile.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The signed-in user's avatar, background and name change only their own page.
            if (isSelf && action.equals("com.dorvobex.vote.UPDATE_USER_AVATAR")) {
                // 更新用户头像
                Bitmap avatar = (Bitmap)AppInfo.getInstance().getObject("USER_AVATAR");
                if (avatar != null) {
                    headerUser.setAvatar(avatar);
                }

                // 更新投票列表头像
                String avatarUrl = Preferences.getInstance().getString("user_avatar", "");
                // Every listed vote gets the new avatar URL, read from the user_avatar preference,
                // and the whole list is then handed to the adapter again.
                int size = votes.size();
                for (int i = 0; i < size; i++) {
                    Vote vote = votes.get(i);
                    vote.setAvatar(avatarUrl);
                }
                adapter.setItems(votes);
            }
            else if (isSelf && action.equals("com.dorvobex.vote.UPDATE_AVATAR_BG")) {
                // 更新头像背景图片
                Bitmap bgImg = (Bitmap)AppInfo.getInstance().getObject("MENU_BG");
                if (bgImg != null) {
                    headerUser.setBg(bgImg);
                }
            }
            else if (isSelf && action.equals("com.dorvobex.vote.UPDATE_USER_NAME")) {
                // 更新用户姓名
                String userName = Preferences.getInstance().getString("nick_name", "");
                int size = votes.size();
                for (int i = 0; i < size; i++) {
                    Vote vote = votes.get(i);
                    vote.setCreateUserName(userName);
                }
                adapter.setItems(votes);
            }
            // 刷新列表
            else if (action.equals("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST")) {
                // Resetting to page 0 makes onSuccess clear the old votes before adding the new
                // ones.
                page = 0;
                // Skips the cache, saves the response to it and shows no loading view; if a list
                // request is already running, this refresh is dropped.
                loadVotes(false, true, false);
            }
            // 点赞数修改
            else if (action.equals("com.dorvobex.vote.UPDATE_LIKE")) {
                // This activity's own toggleLike also sends this action, so a local like reaches
                // updateLikeState through this branch.
                Vote vote = (Vote)intent.getSerializableExtra("vote");
                updateLikeState(vote);
            }
            // 参与投票
            else if (action.equals("com.dorvobex.vote.UPDATE_VOTE")) {
                Vote vote = (Vote) intent.getSerializableExtra("vote");
                updateVoteItem(vote);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Binding must come before initList, which uses prfList, vEdit and vTitlebar.
        ButterKnife.bind(this);

        // Registered broadcasts are delivered on the main thread, so none can reach the receiver
        // before onCreate has built votes, adapter and headerUser.
        registerReceiver(actionReceiver, buildActionFilter());

        // 接收参数
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras. If userId is absent, it never equals the stored
        // id, so the page is treated as another user's.
        this.userId = bundle.getString("userId");
        this.nickName = bundle.getString("nickName");
        this.avatar = bundle.getString("avatar");

        // Seeds user from the extras so toEdit has data before loadUserInfo replaces the object
        // with the server's copy.
        this.user = new User();
        user.setUserId(userId);
        user.setNickName(nickName);
        user.setAvatar(avatar);

        // 创建列表Adapter
        initList();

        // 更新头像信息
        updateHeader();

        // 加载用户信息
        loadUserInfo();

        // 加载用户发起的投票
        loadVotes(true, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests started with executeWithContext(..., this) are tied to this activity;
        // cancel(this) is asked to drop them on destroy.
        RequestManager.getInstance().cancel(this);
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(actionReceiver);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result is handled, and only for request code 100, the code toEdit
        // starts the editor with.
        if (resultCode == RESULT_OK) {
            // 页面编辑更新
            if (requestCode == 100) {
                // The editor returns the new profile values as extras. They update the user
                // object, the header and the title, but not the header image.
                String nickName = data.getStringExtra("nick_name");
                String realName = data.getStringExtra("real_name");
                String intro = data.getStringExtra("intro");
                String avatar = data.getStringExtra("avatar");

                // 更新用户信息
                user.setNickName(nickName);
                user.setRealName(realName);
                user.setIntro(intro);
                user.setAvatar(avatar);

                headerUser.setNickName(nickName);
                headerUser.setIntro(intro);
                tvTitleTxt.setText(nickName);

                // 刷新列表
                page = 0;
                // Reloads from the first page so the vote rows pick up the edited profile.
                loadVotes(false, true, false);
            }
        }
    }

    @OnClick(R.id.page_user_back)
    void toBack() {
        finish();
    }

    /**
     * 进入编辑资料页面
     */
    @OnClick(R.id.page_user_edit)
    void toEdit() {
        // Sends the current user object, whether from the extras or from loadUserInfo; code 100
        // routes the result to onActivityResult.
        Intent intent = new Intent(this, EditUserActivity.class);
        intent.putExtra("user", user);
        startActivityForResult(intent, 100);
    }

    /**
     * 构建广播过滤器
     */
    private IntentFilter buildActionFilter() {
        // Lists the six actions handled in actionReceiver; an action handled there must also be
        // added here to be received.
        IntentFilter filter = new IntentFilter();

        // 更新用户头像背景
        filter.addAction("com.dorvobex.vote.UPDATE_AVATAR_BG");

        // 更新用户名
        filter.addAction("com.dorvobex.vote.UPDATE_USER_NAME");

        // 更新用户头像
        filter.addAction("com.dorvobex.vote.UPDATE_USER_AVATAR");

        // 刷新列表
        filter.addAction("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");

        // 投票更新
        filter.addAction("com.dorvobex.vote.UPDATE_VOTE");

        // 点赞更新
        filter.addAction("com.dorvobex.vote.UPDATE_LIKE");

        return filter;
    }

    /**
     * 更新头部信息
     */
    private void updateHeader() {
        // Uses the nickname from the extras; loadUserInfo later overwrites the header and title
        // with the server value.
        headerUser.setNickName(nickName);
        headerUser.setListTitle(isSelf);
        tvTitleTxt.setText(nickName);

        // The signed-in user's avatar and background come from bitmaps held in AppInfo under
        // USER_AVATAR and MENU_BG, and each is applied only if present; for another user the
        // avatar is downloaded and blurred into the background.
        if (isSelf) {
            // 用户头像
            Bitmap avatarImg = (Bitmap)AppInfo.getInstance().getObject("USER_AVATAR");
            if (avatarImg != null) {
                headerUser.setAvatar(avatarImg);
            }

            // 用户背景
            Bitmap bgImg = (Bitmap)AppInfo.getInstance().getObject("MENU_BG");
            if (bgImg != null) {
                headerUser.setBg(bgImg);
            }
        }
        else {
            loadAvatar();
        }

    }

    /**
     * 下载头像图片
     */
    private void loadAvatar() {
        // Requests the avatar at 100dp in pixels. On success it sets the avatar and a blurred
        // background; on failure the header is left as it is. For another user this runs twice:
        // once with the URL from the extras and again with the server's URL.
        ImageLoader.getInstance().load(
                avatar,
                ToolUtils.dpToPx(100),
                new LoadListener() {
                    @Override
                    public void onLoaded(String imgUrl, Bitmap srcBitmap) {
                        headerUser.setAvatar(srcBitmap);
                        blurBackground(srcBitmap);
                    }

                    @Override
                    public void onLoadFailed(String imgUrl) {

                    }
                }
        );
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        ApiRequest apiSetting;
        // The signed-in user's profile comes from ShowUser and anyone else's from ShowOtherUser,
        // both keyed by userId.
        if (isSelf) {
            apiSetting = APIConfig.buildRequest(APIConfig.API.ShowUser, userId);
        }
        else {
            apiSetting = APIConfig.buildRequest(APIConfig.API.ShowOtherUser, userId);
        }

        // Sent without params or context, and only onSuccess acts; on error or an empty reply the
        // header keeps the values from the extras.
        RequestManager.getInstance().execute(apiSetting, null, new ApiCallback() {
            @Override
            public void onUrl(String url) {

            }

            @Override
            public void onData(String data) {

            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(ApiResponse httpResult, RequestParams params) {
            }

            @Override
            public void onSuccess(ApiResponse httpResult, RequestParams params) {
                JSONObject data = JsonUtils.parseObject(httpResult.getData());
                // Replaces the whole user object, so toEdit afterwards passes the server's
                // profile.
                user = ModelParser.parseUser(data);

                // 更新用户信息
                headerUser.setNickName(user.getNickName());
                headerUser.setIntro(user.getIntro());
                tvTitleTxt.setText(user.getNickName());

                if (isSelf) {
                    // 缓存头像
                    Preferences.put("user_avatar", user.getAvatar());

                    VoteHelper.loadUserAvatar(user.getAvatar());
                }
                else {
                    // 高斯模糊背景图片
                    avatar = user.getAvatar();
                    loadAvatar();
                }
            }
        });
    }

    /**
     * 高斯模糊
     */
    private void blurBackground(Bitmap avatar) {
        // The blur runs on a computation thread and its result is delivered on the main thread,
        // where headerUser may be touched; just() emits on the calling thread.
        Observable.just(avatar)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.computation())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap avatarBitmap) {
                        Bitmap bgBitmap;
                        try {
                            bgBitmap = BitmapUtils.blur(avatarBitmap, 5, 5, 2);
                        } catch (Exception | OutOfMemoryError e) {
                            bgBitmap = null;
                        }
                        return bgBitmap;
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        setBackground(bitmap);
                    }

                    private void setBackground(Bitmap bitmap) {
                        if (bitmap != null) {
                            headerUser.setBg(bitmap);
                        }
                    }
                });
    }

    /**
     * 创建列表Adapter
     */
    private void initList() {
        // The adapter is given this handler; MessageCallback turns its messages into actions on
        // the Vote carried in msg.obj.
        handler = new Handler(new MessageCallback());
        votes = new ArrayList<>();
        page = 0;
        adapter = new VoteAdapter(this, handler);

        headerUser = new HeaderUser(this);
        ListView listView = prfList.getRefreshableView();
        // headerUser is added before setAdapter. With the list's other header, adapter items start
        // at list position 2, as updateLikeState and updateVoteItem assume.
        listView.addHeaderView(headerUser);
        prfList.setAdapter(adapter);

        // 下拉刷新
        prfList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        UserActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
                );

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-to-refresh reloads from page 0 with no loading view, replacing the list on
                // success.
                page = 0;
                loadVotes(false, true, false);
            }
        });

        // 分页
        prfList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page counter is raised only when the last response was full and no request
                // is in flight, then the next page is requested.
                if (hasMore && !loading) {
                    page++;
                    loadVotes(false, false, false);
                }
            }
        });

        ListScrollListener scrollListener = new ListScrollListener();
        scrollListener.setListView(prfList.getRefreshableView());
        scrollListener.setScrollListener(new ScrollCallback() {
            @Override
            public void onScrolled(int scrolly) {
                // 显示标题
                if (scrolly >= scrollDistance) {
                    tvTitleTxt.setVisibility(View.VISIBLE);
                }
                else {
                    tvTitleTxt.setVisibility(View.GONE);
                }

                // 透明度
                if (scrolly != 0 && scrolly <= scrollDistance) {
                    int alpha = scrolly * 255 / scrollDistance;
                    vTitlebar.getBackground().setAlpha(alpha);
                }

            }

            @Override
            public void onScrollStopped(int scrolly) {
                // 显示标题时
                if (scrolly >= scrollDistance) {
                    tvTitleTxt.setVisibility(View.VISIBLE);
                }
                else {
                    tvTitleTxt.setVisibility(View.GONE);
                }

                // 透明度处理
                int alpha = scrolly * 255 / scrollDistance;
                if (alpha > 255) {
                    alpha = 255;
                }
                vTitlebar.getBackground().setAlpha(alpha);
            }
        });
        prfList.setOnScrollListener(scrollListener);

        // 判断是否为登录用户
        String myId = Preferences.getInstance().getString("user_id", "");
        if (myId.equals(userId)) {
            isSelf = true;
            vEdit.setVisibility(View.VISIBLE);
        }
        else {
            isSelf = false;
            vEdit.setVisibility(View.GONE);
        }

        // 透明度
        vTitlebar.getBackground().setAlpha(0);

        // 处理透明度
        scrollDistance = ToolUtils.dpToPx(211);
    }

    /**
     * 加载投票列表
     */
    private void loadVotes(boolean isFromCache, boolean isSaveCache, boolean showLoading) {
        // One list request at a time: a call while another is running returns without sending
        // anything.
        if (loading) {
            return;
        }
        loading = true;

        if (showLoading) {
            showLoading();
        }

        RequestParams params = new RequestParams();
        // onCreate reads from the cache and shows the loading view; refresh and paging skip the
        // cache. Every call saves the response to the cache except paging.
        params.setFromCache(isFromCache);
        params.setSaveCache(isSaveCache);

        // The first page sends serial number 0; later pages send the serial number of the last
        // vote held, e.g. votes[39] when 40 are loaded.
        int serialNum = 0;
        if (votes.size() > 0 && page > 0) {
            int index = votes.size() - 1;
            Vote lastVote = votes.get(index);
            serialNum = lastVote.getSerialNum();
        }

        VoteHelper.addPagingParams(params, page, serialNum);

        // 获取数据
        RequestManager.getInstance().executeWithContext(
                APIConfig.buildRequest(APIConfig.API.UserIndex, userId),
                params,
                listCallback,
                this
        );
    }

    /**
     * Codes 100 to 500 open the result, toggle the like, share, show the menu and view the
     * picture. 700 and 800 vote for option 1 and 2, and other codes are ignored.
     */
    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is cast before the switch, so every message sent to this handler must carry
            // a Vote or null, whatever its code.
            Vote vote = (Vote) msg.obj;

            switch (msg.what) {
                case 100:
                    openVoteResult(vote);
                    break;

                case 200:
                    toggleLike(vote);
                    break;

                case 300:
                    shareVote(vote);
                    break;

                case 400:
                    showPopMenu(vote);
                    break;

                case 500:
                    viewPic(vote);
                    break;

                case 700:
                    joinVote(vote, 1);
                    break;

                case 800:
                    joinVote(vote, 2);
                    break;

                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    }

    /**
     * 加载投票列表回调
     */
    private ApiCallback listCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {

        }

        @Override
        public void onData(String data) {
            // A non-empty JSON list here replaces the whole list and hides the loading view.
            // loading stays set, so onSuccess, onEmpty or onError must still arrive before another
            // list request can start.
            if (!TextUtils.isEmpty(data)) {
                List<JSONObject> jsonList = JsonUtils.toJsonList(data);
                if (jsonList.size() > 0) {
                    hideLoading();
                    ArrayList<Vote> list = ModelParser.parseVotes(jsonList);
                    votes.clear();
                    votes.addAll(list);
                    adapter.setItems(votes);
                }
            }
        }

        @Override
        public void onEmpty() {
            // An empty reply is shown as a network error after ending the refresh animation and
            // allowing new requests.
            loading = false;
            prfList.onRefreshComplete();
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            // loading is cleared before parsing, so a failure while parsing still leaves the list
            // able to request again.
            hideLoading();
            prfList.onRefreshComplete();
            loading = false;

            List<JSONObject> data = JsonUtils.toJsonList(httpResult.getData());
            ArrayList<Vote> list = ModelParser.parseVotes(data);
            // A full page of 20 means more may follow, e.g. 20 votes sets hasMore and 13 clears
            // it, which stops paging.
            hasMore = list.size() == 20;

            // 不为分页，替换原数据源
            if (page == 0) {
                // On page 0 the list, including any votes shown from the cache in onData, is
                // replaced rather than appended to.
                votes.clear();
            }
            votes.addAll(list);

            // 更新列表
            adapter.setItems(votes);
        }

        @Override
        public void onError(ApiResponse errResult, RequestParams params) {
            // Same clean-up as onEmpty; VoteHelper reports the error with main_list_fail as the
            // message resource.
            loading = false;
            prfList.onRefreshComplete();
            hideLoading();
            VoteHelper.handleRequestError(UserActivity.this, errResult, R.string.main_list_fail);
        }
    };

    /**
     * 进入结果显示页
     */
    private void openVoteResult(Vote vote) {
        Intent intent = new Intent(this, VoteResultActivity.class);
        intent.putExtra("vote", vote);
        startActivity(intent);
    }

    /**
     * 增加或取消点赞
     */
    private void toggleLike(Vote vote) {
        // Flips the like state and count on the vote itself before the request, e.g. liked with 5
        // becomes unliked with 4 and sends like=0.
        int likeCount = vote.getLikeCount();
        if (vote.isLike()) {
            vote.setIsLike(false);
            likeCount--;
        }
        else {
            vote.setIsLike(true);
            likeCount++;
        }
        vote.setLikeCount(likeCount);

        RequestParams params = new RequestParams();
        params.putInt("like", vote.isLike() ? 1 : 0);

        // The request has no callback, so the local change stands whatever the server answers.
        RequestManager.getInstance().execute(
                APIConfig.buildRequest(APIConfig.API.LikeVote, vote.getVoteId()),
                params,
                null
        );

        // The changed vote is broadcast; this activity's receiver picks it up and refreshes the
        // list and any visible row through updateLikeState.
        ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_LIKE", "vote", vote);
    }

    /**
     * 更新点赞状态
     */
    private void updateLikeState(Vote likeVote) {
        // Any exception, such as a visible row that is not a VoteItem, is logged and the update
        // stops.
        try {
            // 缓存数据修改
            int selectedIndex = -1;
            int size = votes.size();
            for (int i = 0; i < size; i++) {
                Vote vote = votes.get(i);
                // The first vote with the same voteId is the one replaced.
                if (vote.getVoteId().equals(likeVote.getVoteId())) {
                    selectedIndex = i;
                    break;
                }
            }

            // If no listed vote matches, the list is untouched, and the visible-row pass below
            // finds no match either.
            if (selectedIndex > -1) {
                votes.set(selectedIndex, likeVote);
                adapter.setItem(selectedIndex, likeVote);
            }

            // 判断item是否在视野内，是则直接更新
            int start = prfList.getRefreshableView().getFirstVisiblePosition();
            int end = prfList.getRefreshableView().getLastVisiblePosition();
            for(int i = start; i <= end; i++) {
                // List position i holds adapter item i - 2 because of the two header rows, and its
                // view is child i - start; e.g. start 3 and i 5 give adapter item 3 and child 2.
                int pos = i - 2;
                if (pos >= 0) {
                    Vote vote = adapter.getItem(pos);
                    if (vote.getVoteId().equals(likeVote.getVoteId())) {
                        View view = prfList.getRefreshableView().getChildAt(i - start);
                        VoteItem item = (VoteItem) view;
                        // Updates the visible row's view directly instead of rebuilding the list.
                        item.updateLike(likeVote);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogManager.getInstance().logError(logTag, e.toString(), e);
        }
    }

    /**
     * 分享投票
     */
    private void shareVote(Vote vote) {
        String title = getString(R.string.app_name);
        String content = vote.getContent();
        // A vote with a picture shares its URL with resource id 0; without one, the app logo
        // resource is shared with an empty URL.
        String imgUrl = "";
        int imgResId = 0;

        if (!TextUtils.isEmpty(vote.getPicUrl())) {
            imgUrl = vote.getPicUrl();
        }
        else {
            imgResId = R.drawable.icon_logo;
        }

        // Shared link built from the ShareVote API for this vote.
        String routerUrl = APIConfig.buildUrl(APIConfig.API.ShareVote, vote.getVoteId());
        sdShareDialog.show(title, content, imgUrl, imgResId, routerUrl);
    }

    /**
     * 显示菜单
     */
    private void showPopMenu(Vote vote) {
        ArrayList<PopMenu.PopMenuItem> items = new ArrayList<>();

        PopMenu.PopMenuItem menu = new PopMenu.PopMenuItem();
        menu.setData(vote);
        // The menu always holds one item: remove on the user's own page, report on anyone else's.
        // The vote travels as the item's data.
        if (isSelf) {
            menu.setTitle(getString(R.string.remove_vote));
        }
        else {
            menu.setTitle(getString(R.string.report_title));
        }

        items.add(menu);

        pmBottomMenu.setItems(items, new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu.PopMenuItem item) {
                Vote vote = (Vote)item.getData();
                if (isSelf) {
                    quitVote(vote);
                }
                else {
                    reportVote(vote);
                }
            }
        });
        pmBottomMenu.show();
    }

    /**
     * 预览大图
     */
    private void viewPic(Vote vote) {
        Intent intent = new Intent(this, ViewPicActivity.class);
        intent.putExtra("url", vote.getPicUrl());
        startActivity(intent);
    }

    /**
     * 参加投票
     * @param item 1 选项A; 2 选项B
     */
    private void joinVote(Vote vote, int item) {
        // 已参与投票则不再提交
        if (vote.getVoteItem() == item) {
            return;
        }

        RequestParams params = new RequestParams();
        // 1 or 2, from message codes 700 and 800.
        params.putInt("item", item);
        RequestManager.getInstance().executeWithContext(
                APIConfig.buildRequest(APIConfig.API.JoinVote, vote.getVoteId()),
                params,
                voteCallback,
                this
        );
    }

    /**
     * 参与投票调用回调
     */
    private ApiCallback voteCallback = new ApiCallback() {

        @Override
        public void onData(String data) {

        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onUrl(String url) {
            // The loading view shown here is hidden in onEmpty, onSuccess and onError.
            showLoading();
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            JSONObject data = JsonUtils.parseObject(httpResult.getData());
            Vote vote = ModelParser.parseVote(data);
            // The list is not changed here; the server's vote is broadcast, and this activity's
            // receiver passes it to updateVoteItem.
            ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_VOTE", "vote", vote);
        }

        @Override
        public void onError(ApiResponse errResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(UserActivity.this, errResult, R.string.item_vote_submit_fail);
        }
    };

    /**
     * 更新参与的投票结果
     */
    private void updateVoteItem(Vote itemVote) {
        // Same lookup and visible-row update as updateLikeState, but the row refreshes its vote
        // result.
        try {
            // 判断投票列表中是否存在，存在则更新数据源
            int selectedIndex = -1;
            int size = votes.size();
            for (int i = 0; i < size; i++) {
                Vote vote = votes.get(i);
                if (vote.getVoteId().equals(itemVote.getVoteId())) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex > -1) {
                votes.set(selectedIndex, itemVote);
                adapter.setItem(selectedIndex, itemVote);
            }

            // 判断item是否在视野内，是则直接更新
            int start = prfList.getRefreshableView().getFirstVisiblePosition();
            int end = prfList.getRefreshableView().getLastVisiblePosition();
            for(int i = start; i <= end; i++) {
                int pos = i - 2;
                if (pos >= 0) {
                    Vote vote = adapter.getItem(pos);
                    if (vote.getVoteId().equals(itemVote.getVoteId())) {
                        View view = prfList.getRefreshableView().getChildAt(i - start);
                        VoteItem item = (VoteItem) view;
                        item.updateVoteResult(itemVote);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogManager.getInstance().logError(logTag, e.toString(), e);
        }
    }

    /**
     * 进入举报页面
     */
    private void reportVote(Vote vote) {
        Intent reportIntent = new Intent(this, ReportVoteActivity.class);
        reportIntent.putExtra("vote", vote);
        startActivity(reportIntent);
    }

    /**
     * 退出投票
     */
    private void quitVote(Vote vote) {
        RequestParams params = new RequestParams();
        // voteId goes in the params so quitCallback can read it back to know which vote to remove.
        params.putObject("voteId", vote.getVoteId());

        RequestManager.getInstance().executeWithContext(
                APIConfig.buildRequest(APIConfig.API.QuitVote, vote.getVoteId()),
                params,
                quitCallback,
                this
        );
    }

    /**
     * 投票退出调用回调
     */
    private ApiCallback quitCallback = new ApiCallback() {

        @Override
        public void onData(String data) {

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

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            showToast(R.string.remove_vote_success);

            // 删除投票列表数据源
            String voteId = (String) params.getObject("voteId");

            // 查找索引
            int index = -1;
            for (int i=0; i< votes.size(); i++) {
                Vote v = votes.get(i);
                if (v.getVoteId().equals(voteId)) {
                    index = i;
                    break;
                }
            }
            // Only a vote still in the list is removed; the adapter then gets the shortened list.
            if (index > -1) {
                votes.remove(index);
                adapter.setItems(votes);
            }
        }

        @Override
        public void onError(ApiResponse errResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(UserActivity.this, errResult, R.string.remove_vote_fail);
        }
    };
}
