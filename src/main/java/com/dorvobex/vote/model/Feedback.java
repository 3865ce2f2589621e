/*
 * Holds one feedback message as a serializable bean, so a whole message can go into an Intent
 * extra or a Bundle; it stores what its setters are given and derives nothing.
 */
package com.dorvobex.vote.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One message of the feedback conversation, from the user or from the service.
 */
public class Feedback implements Serializable {

    /**
     * Fixed at 1, so Java serialization still matches streams written before a field was added;
     * such fields come back at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String feedbackId;
    private String accountId;
    private String serviceId;
    /**
     * True for a message written by the service, false for one from the user; a Feedback never set
     * stays false. Its setter is named setIsFromService.
     */
    private boolean fromService;
    private String msg;
    private Date createTime;
    private int serialNum;

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public boolean isFromService() {
        return fromService;
    }

    public void setIsFromService(boolean fromService) {
        this.fromService = fromService;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }
}
