/*
 * Runs the main screen: a two-tab pager of vote lists under a tab strip, a drawer menu on the
 * right, a bottom pop menu for per-vote actions and a share dialog. onCreate builds all of these
 * and registers a receiver that refreshes the side menu when the avatar, background or nick name
 * changes. It also syncs the push device token and starts a version check at most once per
 * calendar day. onDestroy unregisters that receiver and cancels this activity's requests. Vote
 * list events come in through onVoteAction and onShareVote. Back presses close the share dialog,
 * then the pop menu, and after that need two presses within two seconds to exit.
 */
package com.dorvobex.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.DateUtils;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.adapter.VoteListPagerAdapter;
import com.dorvobex.vote.fragment.VoteListFragment;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.NotificationHelper;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.PagerSlidingTabStrip;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.SideMenu;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

public class MainActivity extends AbstractVoteListActivity {
    private static final String TAG = MainActivity.class.getSimpleName();


    // variables
    private long lastBackPressTime;
    /**
     * The drawer wraps the activity's content and holds sideMenu as its menu view; popMenu toggles
     * it, and the side menu's home action closes it.
     */
    private MenuDrawer menuDrawer;
    private SideMenu sideMenu;
    /**
     * These four fields stay null until ButterKnife.bind runs in onCreate, which fills them from
     * the layout by id.
     */
    @Bind(R.id.page_main_bottom_menu) PopMenu pmBottomMenu;
    @Bind(R.id.page_main_share) ShareDialog sdShareDialog;
    @Bind(R.id.page_main_viewpage) ViewPager mMainContent;
    @Bind(R.id.page_main_tab) PagerSlidingTabStrip mTabs;
    private VoteListPagerAdapter pagerAdapter;
    /**
     * Written only in onCreate, where it is set to 0 so the pager opens on the public tab.
     */
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before sideMenu exists still works because onReceive runs on the main
        // thread, so it cannot run until onCreate has returned and sideMenu is set.
        registerReceiver(userInfoReceiver, createIntentFilter());

        setContentView(R.layout.activity_main);

        // prepare side menu
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.RIGHT);
        menuDrawer.setContentView(R.layout.activity_main);
        sideMenu = new SideMenu(this);
        sideMenu.setCurrentMenu(1);
        // The nick name is read once here; later changes arrive through the UPDATE_USER_NAME case
        // of userInfoReceiver.
        String nickName = Preferences.getInstance().getString("nick_name", "");
        sideMenu.setNickName(nickName);
        sideMenu.setListener(new SideMenu.SideMenuListener() {
            @Override
            public void onHomeRequested() {
                // Choosing home only closes the drawer; onMenuNavigated does nothing in this
                // activity.
                menuDrawer.closeMenu();
            }

            @Override
            public void onMenuNavigated() {
            }
        });
        menuDrawer.setMenuView(sideMenu);

        // bind views
        ButterKnife.bind(this);

        // The arrays are parallel: entry i of fragmentNames, tabNames, fragTags and apis, and of
        // the boolean arrays below, describes tab i. Both tabs use VoteListFragment and differ
        // only in title, tag and the API request they load.
        String[] fragmentNames = {
                VoteListFragment.class.getName(),
                VoteListFragment.class.getName()
        };

        String[] tabNames = {
                getString(R.string.main_tab_public),
                getString(R.string.main_tab_group)
        };

        String[] fragTags = {
                "main_public",
                "main_group"
        };

        ApiRequest[] apis = {
                APIConfig.buildRequest(APIConfig.API.VotePublic),
                APIConfig.buildRequest(APIConfig.API.VoteGroup)
        };

        pagerAdapter = new VoteListPagerAdapter(getSupportFragmentManager(),
                this, fragmentNames, tabNames, apis);
        // Index 0 is the public tab and index 1 is the group tab: both get true for showAdds, but
        // only the public tab gets true for showLoadings.
        pagerAdapter.setShowAdds(new boolean[]{true, true});
        pagerAdapter.setFragTags(fragTags);
        pagerAdapter.setShowLoadings(new boolean[]{true, false});

        // This has to come after ButterKnife.bind, which is what makes mMainContent and mTabs
        // non-null here.
        mMainContent.setAdapter(pagerAdapter);
        currentItem = 0;
        mMainContent.setCurrentItem(currentItem);
        mTabs.setViewPager(mMainContent);

        // register device to UMeng
        final PushAgent pushAgent = PushAgent.getInstance(this);
        // The token is synced twice: once right away with whatever getRegistrationId returns now,
        // and again from this callback when registration reports a token.
        pushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String deviceToken) {
                Log2.log(TAG, "====> device token : " + deviceToken);
                // sync device token
                NotificationHelper.updatePushId(deviceToken);
            }
        });
        String deviceToken = pushAgent.getRegistrationId();
        Log2.log(TAG, "====> device token : " + deviceToken);
        // sync device token
        NotificationHelper.updatePushId(deviceToken);

        // check app version
        checkAppVersion();

        // load user avatar if necessary
        String avatar = Preferences.getInstance().getString("user_avatar", "");
        // The avatar URL is passed even when the preference is unset, in which case it is the
        // empty default.
        VoteHelper.loadUserAvatar(avatar);
    }

    @Override
    public void onBackPressed() {
        // Only one branch runs per press, so a press that closes the share dialog or the bottom
        // menu does not count toward the two-press exit.
        if (sdShareDialog.isShowing()) {
            sdShareDialog.hide();
        } else if (pmBottomMenu.isShowing()) {
            pmBottomMenu.hide();
        } else {
            confirmExit();
        }
    }

    /**
     * Exits only on a second press within 2000 ms of the last recorded one. lastBackPressTime
     * starts at 0, so the first press always shows the tip. For example, a press at 10000 ms shows
     * the tip and records 10000. A press at 11500 ms (1500 ms later) finishes. A press at 12500 ms
     * instead (2500 ms later) shows the tip again and records 12500.
     */
    private void confirmExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2000) {
            showToast(R.string.quit_twice_tip);
            lastBackPressTime = now;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests started with this activity as their context, as checkAppVersion does.
        // The receiver is unregistered to match its registration in onCreate.
        RequestManager.getInstance().cancel(this);
        unregisterReceiver(userInfoReceiver);
    }

    @OnClick(R.id.page_main_menu)
    void popMenu() {
        // Reached through the page_main_menu click binding; each call opens the drawer if it is
        // closed and closes it if it is open.
        menuDrawer.toggleMenu();
    }

    /**
     * The vote travels as the "vote" extra, so Vote has to be a type putExtra accepts, such as
     * Parcelable or Serializable.
     */
    private void reportVote(Vote vote) {
        Intent intent = new Intent(this, ReportVoteActivity.class);
        intent.putExtra("vote", vote);
        startActivity(intent);
    }

    /**
     * Builds a one-item bottom menu for the vote. The title is "remove" when the stored user_id
     * equals the vote's creator id, otherwise "report". The click listener repeats that ownership
     * check against the same preference. With user_id "u1" and a creator "u1", a click sends
     * REMOVE_VOTE with the caller's list tag and the vote id. With creator "u2", it opens
     * ReportVoteActivity. The menu is shown only after its items and listener are set.
     */
    @Override
    public void onVoteAction(final String tag, final Vote vote) {
        ArrayList<PopMenu.PopMenuItem> items = new ArrayList<PopMenu.PopMenuItem>();
        PopMenu.PopMenuItem item = new PopMenu.PopMenuItem();
        item.setData(vote);

        String myId = Preferences.getInstance().getString("user_id", "");
        if (myId.equals(vote.getCreateUserId())) {
            item.setTitle(getString(R.string.remove_vote));
        } else {
            item.setTitle(getString(R.string.report_title));
        }
        items.add(item);
        pmBottomMenu.setItems(items, new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu.PopMenuItem item) {
                Vote v = (Vote) item.getData();
                String userId = Preferences.getInstance().getString("user_id", "");
                // The broadcast carries the tag passed into onVoteAction, which names the list the
                // vote came from, along with the vote's id.
                if (userId.equals(vote.getCreateUserId())) {
                    ToolUtils.sendBroadcast("com.dorvobex.vote.REMOVE_VOTE", "tag", tag, "voteId", v.getVoteId());
                } else {
                    reportVote(v);
                }
            }
        });
        pmBottomMenu.show();
    }

    @Override
    public void onShareVote(Vote vote) {
        // Shares the vote content under the app name. If the vote has a picture URL, that path is
        // sent with resource id 0. Otherwise the path is empty and the logo resource is used. The
        // share link is built from the ShareVote API and the vote id.
        String title = getString(R.string.app_name);
        String content = vote.getContent();
        String imgPath = "";
        int imgResId = 0;
        if (!TextUtils.isEmpty(vote.getPicUrl())) {
            imgPath = vote.getPicUrl();
        } else {
            imgResId = R.drawable.icon_logo;
        }
        String url = APIConfig.buildUrl(APIConfig.API.ShareVote, vote.getVoteId());
        sdShareDialog.show(title, content, imgPath, imgResId, url);
    }

    /**
     * Compares days, not elapsed time. The stored millisecond timestamp and the current time are
     * both formatted as yyyy-MM-dd strings, and the check runs when they differ or when nothing is
     * stored yet (0). For example, a last check at 23:50 followed by a launch at 00:10 the next
     * day triggers a check after only 20 minutes. Two launches on the same day check only once.
     */
    private void checkAppVersion() {
        // check version once a day
        long lastCheckVersion = Preferences.getInstance().getLong("last_check_version", 0);
        boolean needCheckVersion = false;
        if (lastCheckVersion > 0) {
            String lastTime = DateUtils.format(new Date(lastCheckVersion), "yyyy-MM-dd");
            String nowDay = DateUtils.format(new Date(), "yyyy-MM-dd");
            if (!lastTime.equals(nowDay)) {
                needCheckVersion = true;
            }
        } else {
            needCheckVersion = true;
        }

        if (needCheckVersion) {
            RequestParams params = new RequestParams();
            params.putString("current_version", AppInfo.getInstance().getVersionName());
            params.putInt("client_type", 1);
            RequestManager.getInstance().executeWithContext(
                    APIConfig.buildRequest(APIConfig.API.CheckUpdate),
                    params, checkUpdateCallback, this);
        }
    }

    /**
     * Only onSuccess acts. The timestamp is saved there, so an empty or failed response leaves the
     * stored date unchanged, and the next onCreate tries again.
     */
    private ApiCallback checkUpdateCallback = new ApiCallback() {
        @Override
        public void onData(String data) {

        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            Preferences.put("last_check_version", System.currentTimeMillis());

            // The timestamp is already saved at this point, so data that does not parse to an
            // object shows nothing and blocks another check until the day changes.
            JSONObject jsonObject = JsonUtils.parseObject(httpResult.getData());
            if (jsonObject != null) {
                String version = JsonUtils.getString(jsonObject, "version");
                String content = JsonUtils.getString(jsonObject, "content");
                String url = JsonUtils.getString(jsonObject, "url");
                // An update_type of 2 shows the forced dialog, which is not given the content
                // text. A value of 1 shows the optional dialog with the content. Any other value
                // shows nothing.
                int updateType = JsonUtils.getInt(jsonObject, "update_type");

                // 2: forced update, 1: optional update
                if (updateType == 2) {
                    VoteHelper.showForceUpdateDialog(MainActivity.this, version, url);
                } else if (updateType == 1) {
                    VoteHelper.showVersionUpdateDialog(MainActivity.this, version, content, url);
                }
            }
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
        }

        @Override
        public void onUrl(String url) {

        }
    };

    /**
     * Lists exactly the three actions that userInfoReceiver handles.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvobex.vote.UPDATE_AVATAR_BG");
        filter.addAction("com.dorvobex.vote.UPDATE_USER_NAME");
        filter.addAction("com.dorvobex.vote.UPDATE_USER_AVATAR");
        return filter;
    }

    /**
     * Refreshes the side menu from shared state: the avatar and background bitmaps come from
     * AppInfo and the nick name from preferences. Actions not handled here are ignored.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dorvobex.vote.UPDATE_USER_AVATAR")) {
                // The intent carries no image, so the sender must store the bitmap in AppInfo
                // under this key before broadcasting; the MENU_BG case below works the same way.
                Bitmap bm = (Bitmap) AppInfo.getInstance().getObject("USER_AVATAR");
                sideMenu.setAvatar(bm);
            } else if (action.equals("com.dorvobex.vote.UPDATE_AVATAR_BG")) {
                Bitmap bm = (Bitmap) AppInfo.getInstance().getObject("MENU_BG");
                sideMenu.setBg(bm);
            } else if (action.equals("com.dorvobex.vote.UPDATE_USER_NAME")) {
                String nickName = Preferences.getInstance().getString("nick_name", "");
                sideMenu.setNickName(nickName);
            }
        }
    };
}
