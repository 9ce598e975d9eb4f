/*
 * Serializable data holder for one alarm record: each field is read and written only through its
 * matching getter and setter, with no checks, conversion or derived values. Fields never set keep
 * Java defaults, so numeric ids and times read as 0, booleans as false and strings as null.
 */
package cn.welravia.common_config.event.observer.subject.entity;

import java.io.Serializable;

/**
 * 异常信息bean
 */
public class UnreadAlarm implements Serializable {
    /**
     * Identifier kept as a long; it reads 0 when never set, which cannot be told apart from a real
     * 0.
     */
    private long dahId;
    private String deviceServiceId;
    private String deviceType;
    /**
     * This and the other time fields are raw longs; no unit or formatting is applied anywhere in
     * this class.
     */
    private long collectTime;
    private String alertType;
    private String msgTitile;
    private String address;
    private String msgContent;
    /**
     * Kept as Strings and returned unchanged; nothing here parses them into numbers.
     */
    private String x;
    private String y;
    private String alertImgUrl;
    private String gridPath;
    private String gridName;
    /**
     * Read state is a String while isQuestRead is a boolean, so this flag has to be compared as
     * text rather than tested directly.
     */
    private String isRead;
    private long createTime;
    private long updateTime;
    private boolean isQuestRead;
    private String alertStatus;
    /**
     * An int, unlike the String and long identifiers around it; 0 until set.
     */
    private int updater;//更新人
    private String platformName;
    private String orgCode;

    public long getDahId() {
        return dahId;
    }

    public void setDahId(long dahId) {
        this.dahId = dahId;
    }

    public String getDeviceServiceId() {
        return deviceServiceId;
    }

    public void setDeviceServiceId(String deviceServiceId) {
        this.deviceServiceId = deviceServiceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getMsgTitile() {
        return msgTitile;
    }

    public void setMsgTitile(String msgTitile) {
        this.msgTitile = msgTitile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(String alertStatus) {
        this.alertStatus = alertStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUpdater() {
        return updater;
    }

    public void setUpdater(int updater) {
        this.updater = updater;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlertImgUrl() {
        return alertImgUrl;
    }

    public void setAlertImgUrl(String alertImgUrl) {
        this.alertImgUrl = alertImgUrl;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getGridPath() {
        return gridPath;
    }

    public void setGridPath(String gridPath) {
        this.gridPath = gridPath;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
    
    /**
     * 判断是否已经读取
     */
    public String getIsRead() {
        // Returns the stored text as is, null until setIsRead is called; no boolean conversion
        // happens here.
        return isRead;
    }

    public void setIsRead(String read) {
        isRead = read;
    }

    /**
     * 是否监控人员已读
     */
    public boolean isQuestRead() {
        // The getter is named like the field and the setter drops the is prefix, so bean
        // introspection reports a property named questRead.
        return isQuestRead;
    }

    public void setQuestRead(boolean questRead) {
        isQuestRead = questRead;
    }
}
