/*
 * Hosts a VoteListFragment that loads votes with the ListList request for the stored user id,
 * under the like-menu title. It also handles the list's share and per-vote action callbacks. The
 * share dialog and the bottom menu are overlays in this layout. onShareVote and onVoteAction open
 * them, and onBackPressed closes them, one per press, before the main screen is started.
 */
package com.dorvobex.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.fragment.VoteListFragment;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;

import java.util.ArrayList;

public class LikeListActivity extends AbstractVoteListActivity {

    /**
     * Set as the fragment's list tag. onVoteAction receives a tag and passes it on in the remove
     * broadcast, so it can identify which list the vote belongs to.
     */
    private static final String LIKE_LIST_TAG = LikeListActivity.class.getSimpleName();

    @Bind(R.id.page_like_list_titlebar)
    TitleBar tbTitle;

    @Bind(R.id.page_like_list_share)
    ShareDialog sdShareDialog;

    @Bind(R.id.page_like_list_bottom_menu)
    PopMenu pmBottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        ButterKnife.bind(this);
        tbTitle.setup(getString(R.string.menu_like), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onButtonClick() {

            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        VoteListFragment frag = (VoteListFragment)Fragment.instantiate(this, VoteListFragment.class.getName());
        // If no user id is stored, the empty default is still used to build the request.
        String userId = Preferences.getInstance().getString("user_id","");
        ApiRequest apiSetting = APIConfig.buildRequest(APIConfig.API.ListList, userId);
        frag.setApiSetting(apiSetting);
        // The fragment is fully configured with its request, add button, tag and empty text before
        // the transaction adds it to page_like_list_main.
        frag.setShowAddButton(true);
        frag.setListTag(LIKE_LIST_TAG);
        frag.setEmptyText(getString(R.string.main_like_empty));
        ft.add(R.id.page_like_list_main, frag).commit();
    }

    /**
     * Back closes the share dialog first, then the bottom menu. Only when neither is open does it
     * return to the main screen in place of the default back behaviour.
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

    @Override
    public void onShareVote(Vote vote) {
        String title = getString(R.string.app_name);
        String content = vote.getContent();
        // Exactly one image source is filled in. A vote with a picture shares its URL and resId
        // stays 0; a vote without one shares the app logo resource and imageUrl stays "".
        String imageUrl = "";
        int resId = 0;
        if (!TextUtils.isEmpty(vote.getPicUrl())) {
            imageUrl = vote.getPicUrl();
        } else {
            resId = R.drawable.icon_logo;
        }
        // The shared link is built from the vote id only; title and content come from the app name
        // and the vote text.
        String url = APIConfig.buildUrl(APIConfig.API.ShareVote, vote.getVoteId());
        sdShareDialog.show(title, content, imageUrl, resId, url);
    }

    private void reportVote(Vote vote) {
        Intent intent = new Intent(this, ReportVoteActivity.class);
        intent.putExtra("vote", vote);
        startActivity(intent);
    }

    @Override
    public void onVoteAction(final String tag, final Vote vote) {
        // The menu always holds exactly one item, whose data is the vote so the click handler can
        // read it back.
        ArrayList<PopMenu.PopMenuItem> bottomMenuItems = new ArrayList<PopMenu.PopMenuItem>();
        PopMenu.PopMenuItem item = new PopMenu.PopMenuItem();
        item.setData(vote);
        String userId = Preferences.getInstance().getString("user_id", "");
        // The vote's creator may remove it; anyone else may report it
        if (userId.equals(vote.getCreateUserId())) {
            item.setTitle(getString(R.string.remove_vote));
        } else {
            item.setTitle(getString(R.string.report_title));
        }
        bottomMenuItems.add(item);
        pmBottomMenu.setItems(bottomMenuItems, new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu.PopMenuItem item) {
                Vote v = (Vote)item.getData();
                // The user id is read again at click time and compared with the captured vote's
                // creator, so the choice between remove and report is made when the item is
                // tapped.
                String uId = Preferences.getInstance().getString("user_id", "");
                if (uId.equals(vote.getCreateUserId())) {
                    // This activity does not remove the vote itself; it only broadcasts a remove
                    // request carrying the list tag and the vote id.
                    ToolUtils.sendBroadcast("com.dorvobex.vote.REMOVE_VOTE", "tag", tag, "voteId", v.getVoteId());
                } else {
                    reportVote(v);
                }
            }
        });
        // setItems must run before show, so the menu opens with this vote's item and listener.
        pmBottomMenu.show();
    }
}
