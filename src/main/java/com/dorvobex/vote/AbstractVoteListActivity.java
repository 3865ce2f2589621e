package com.dorvobex.vote;

import com.dorvobex.vote.model.Vote;

/**
 * 带有投票列表的界面的基类
 */
public abstract class AbstractVoteListActivity extends BaseFragmentActivity {

    /**
     * Subclasses share a vote and handle named actions on a vote.
     */
    public abstract void onShareVote(Vote vote);

    public abstract void onVoteAction(String action, Vote vote);
}
