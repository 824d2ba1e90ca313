package com.lorretra.xysdk.tools;

/**
 * One row of the XY-coin bill as {@link com.lorretra.xysdk.core.SignInData#parseRecorders} reads it.
 */
public class RechargeRecord {
    private String eventId;
    private String appName;
    /**
     * An integer count; the other fields are the server's text.
     */
    private int amount;
    private String xybNo;
    private String billNo;
    private String billCategory;
    /**
     * The time is kept exactly as the server sends it.
     */
    private String createTime;
    private String description;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setXybNo(String xybNo) {
        this.xybNo = xybNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillCategory(String billCategory) {
        this.billCategory = billCategory;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
