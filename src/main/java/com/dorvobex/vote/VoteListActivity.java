/*
 * Shows the user's votes in two swipeable tabs, one for votes they created and one for votes they
 * joined, and handles share and per-vote menu actions. onCreate inflates and binds the views, then
 * builds a pager adapter whose two pages use the same fragment class with different API requests
 * for the stored user id. Share requests fill the share dialog. Vote actions fill the bottom menu
 * with one item, which either broadcasts a removal or opens the report screen, depending on
 * whether the stored user created the vote.
 */
package com.dorvobex.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.adapter.VoteListPagerAdapter;
import com.dorvobex.vote.fragment.VoteListFragment;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.PagerSlidingTabStrip;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;

import java.util.ArrayList;

public class VoteListActivity extends AbstractVoteListActivity {

    @Bind(R.id.page_vote_list_viewpage)
    ViewPager mMainContent;
    @Bind(R.id.page_vote_list_tab)
    PagerSlidingTabStrip mTabs;
    @Bind(R.id.page_vote_list_titlebar)
    TitleBar tbTitle;
    @Bind(R.id.page_vote_list_share)
    ShareDialog sdShareDialog;
    @Bind(R.id.page_vote_list_bottom_menu)
    PopMenu pmBottomMenu;

    private VoteListPagerAdapter pagerAdapter;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_list);
        // Binding must come after setContentView, because the views it looks up exist only once
        // the layout is inflated.
        ButterKnife.bind(this);

        tbTitle.setup(getString(R.string.menu_vote_list), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                VoteListActivity.this.onBackPressed();
            }

            @Override
            public void onButtonClick() {

            }
        });

        String[] fragmentNames = new String[] {VoteListFragment.class.getName(), VoteListFragment.class.getName()};
        String[] tabNames = new String[] {getString(R.string.main_my_create), getString(R.string.main_my_join)};
        String[] fragTags = new String[] {"my_create", "my_join"};
        String userId = Preferences.getInstance().getString("user_id", "");
        ApiRequest[] apis = new ApiRequest[] {APIConfig.buildRequest(APIConfig.API.GetCreateVote, userId),
                APIConfig.buildRequest(APIConfig.API.GetParticipateVote, userId)};
        pagerAdapter = new VoteListPagerAdapter(getSupportFragmentManager(), this, fragmentNames, tabNames, apis);
        // Index i of each array describes tab i: both tabs show the add button, only the
        // created-votes tab shows a loading indicator, and each gets its own list tag. These are
        // set before setAdapter because the adapter reads them only when it creates a page's
        // fragment, which can happen as soon as it is attached.
        pagerAdapter.setShowAdds(new boolean[] {true, true});
        pagerAdapter.setFragTags(fragTags);
        pagerAdapter.setShowLoadings(new boolean[]{true, false});
        mMainContent.setAdapter(pagerAdapter);
        currentPage = 0;
        mMainContent.setCurrentItem(currentPage);
        mTabs.setViewPager(mMainContent);
    }

    /**
     * Back first closes the share dialog, then the bottom menu. Only when neither is showing does
     * it return to the main screen instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (sdShareDialog.isShowing()) {
            sdShareDialog.hide();
        } else if (pmBottomMenu.isShowing()) {
            pmBottomMenu.hide();
        } else {
            VoteHelper.startMainActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the share dialog with the app name as title and the vote text as content. A non-empty
     * picture URL goes in imgPath and imgResId stays 0. Otherwise imgPath stays empty and the logo
     * resource is passed instead, so exactly one image source is set.
     */
    @Override
    public void onShareVote(Vote vote) {
        // share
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
     * Hands the whole vote to the report screen as the "vote" extra.
     */
    private void reportVote(final Vote vote) {
        Intent intent = new Intent(this, ReportVoteActivity.class);
        intent.putExtra("vote", vote);
        startActivity(intent);
    }

    /**
     * Builds a one-item bottom menu carrying the vote. The item reads as remove when the stored
     * user id equals the vote's creator id, and as report otherwise. On click the same comparison
     * is made again, this time against the captured vote v. A match broadcasts a removal with the
     * list tag and the vote id from the item's data; anything else opens the report screen.
     */
    @Override
    public void onVoteAction(final String tag, Vote vote) {
        ArrayList<PopMenu.PopMenuItem> items = new ArrayList<>();
        final PopMenu.PopMenuItem item = new PopMenu.PopMenuItem();
        item.setData(vote);
        String userId = Preferences.getInstance().getString("user_id", "");
        final Vote v = vote;
        if (userId.equals(vote.getCreateUserId())) {
            item.setTitle(getString(R.string.remove_vote));
        } else {
            item.setTitle(getString(R.string.report_title));
        }
        items.add(item);

        pmBottomMenu.setItems(items, new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu.PopMenuItem menuItem) {
                Vote vote = (Vote) menuItem.getData();
                String userId = Preferences.getInstance().getString("user_id", "");
                if (userId.equals(v.getCreateUserId())) {
                    ToolUtils.sendBroadcast("com.dorvobex.vote.REMOVE_VOTE", "tag", tag, "voteId", vote.getVoteId());
                } else {
                    reportVote(vote);
                }
            }
        });
        pmBottomMenu.show();
    }
}
