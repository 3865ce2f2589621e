/*
 * Holds one vote as a serializable bean: its creator, its group, two option texts with their
 * tallies, dates, and the current user's choice and like. It only stores what its setters are
 * given and derives nothing, so totals or shares must be worked out by callers from count1 and
 * count2.
 */
package com.dorvobex.vote.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A vote: its text, two options with their counts, picture, deadline, group, and the asking user's choice and like.
 */
public class Vote implements Serializable {

    /**
     * Fixed at 1, so Java serialization still matches streams written before a field was added;
     * such fields come back at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String voteId;
    private String createUserId;
    private String createUserName;
    private String avatar;
    /**
     * Booleans default to false; the setters for square and isPublic are named setIsSquare and
     * setIsPublic, the getters isSquare and isPublic.
     */
    private boolean square;
    private String groupId;
    private String groupName;
    /**
     * Only a setter exists for this count here.
     */
    private int groupMemberCount;
    private boolean isPublic;
    private String content;
    private String picUrl;
    /**
     * Options are paired by number: item1 goes with count1 and item2 with count2. Votes of 30 for
     * item1 and 10 for item2 give counts 30 and 10, so 40 in all and item1 holds three quarters.
     */
    private String item1;
    private String item2;
    private int count1;
    private int count2;
    private Date createDate;
    /**
     * Dates are kept by reference: the setter stores the very object given, so a caller that later
     * changes that Date also changes the vote.
     */
    private Date deadline;
    /**
     * Defaults to 0 when never set; which values stand for which option is up to whoever sets it.
     */
    private int voteItem;
    private Date voteDate;
    private int serialNum;
    /**
     * likeCount and like are set separately; changing one here never changes the other.
     */
    private int likeCount;
    private boolean like;

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSquare() {
        return square;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupMemberCount(int groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public int getCount1() {
        return count1;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public int getCount2() {
        return count2;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public int getVoteItem() {
        return voteItem;
    }

    public void setVoteItem(int voteItem) {
        this.voteItem = voteItem;
    }

    public void setVoteDate(Date voteDate) {
        this.voteDate = voteDate;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setIsLike(boolean like) {
        this.like = like;
    }
}
