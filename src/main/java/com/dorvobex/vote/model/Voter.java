/*
 * Holds one voter of a vote as a serializable bean: who voted, with nickname and avatar, which
 * option, and when.
 */
package com.dorvobex.vote.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A user who voted, with the option chosen.
 */
public class Voter implements Serializable {

    /**
     * Fixed at 1, so older streams still read, with any added field at its default.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    private String avatar;
    /**
     * Defaults to 0 when never set; voteAt has only a setter here.
     */
    private int voteItem;
    private Date voteAt;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getVoteItem() {
        return voteItem;
    }

    public void setVoteItem(int voteItem) {
        this.voteItem = voteItem;
    }

    public void setVoteAt(Date voteAt) {
        this.voteAt = voteAt;
    }
}
