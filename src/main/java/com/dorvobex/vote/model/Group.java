/*
 * Carries one group between screens as a serializable bean; it holds only values set by its
 * callers and computes nothing from them.
 */
package com.dorvobex.vote.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A group: its number, name, owner and password, and the user's membership in it.
 */
public class Group implements Serializable {

    /**
     * Kept at 1 so Java serialization still matches streams written before a field was added;
     * those fields come back at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String groupName;
    private String groupMasterId;
    private int memberCount;
    private String password;
    /**
     * An int, unlike the string uuid, so a group number beyond the int range cannot be held here.
     */
    private int groupNum;
    /**
     * Primitive fields default to false and 0 when never set, so a Group built without them reads
     * as unavailable, with number 0 and no members.
     */
    private boolean available;
    private Date createdAt;
    private int serialNum;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    public void setGroupMasterId(String groupMasterId) {
        this.groupMasterId = groupMasterId;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }
}
