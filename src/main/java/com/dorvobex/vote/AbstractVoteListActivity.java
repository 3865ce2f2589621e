package com.dorvobex.vote;

import com.dorvobex.vote.model.Vote;

/**
 * 带有投票列表的界面的基类
 */
public abstract class AbstractVoteListActivity extends BaseFragmentActivity {

    /**
     * Subclasses handle a chosen vote and named actions on a vote.
     */
    public abstract void onVoteSelected(Vote vote);

    public abstract void onVoteAction(String action, Vote vote);
}
