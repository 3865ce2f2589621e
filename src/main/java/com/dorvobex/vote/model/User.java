/*
 * Holds one account's profile as a serializable bean, so a whole User can go into a Bundle or an
 * Intent extra.
 */
package com.dorvobex.vote.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A user account.
 */
public class User implements Serializable {

    /**
     * Fixed at 1, so streams written before a field was added still read, with the new fields at
     * their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    private String phone;
    private String realName;
    private String intro;
    /**
     * A string that the request tests open as a URL to read the uploaded picture back.
     */
    private String avatar;
    /**
     * Only a setter exists for this field here.
     */
    private Date createdAt;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
