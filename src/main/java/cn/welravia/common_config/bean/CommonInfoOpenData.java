/*
 * Serializable data holder for one published information item: identifiers, title and subject,
 * publish and update times as strings, publisher user and organisation, status, a rate number, a
 * pin flag and an org path. Each field has a plain getter and setter with no validation or
 * conversion, so whatever a caller sets is returned unchanged.
 */
package cn.welravia.common_config.bean;

import java.io.Serializable;

/**
 * Serializable lets an instance be put into an Intent extra or Bundle; every field here is an int
 * or String, which are themselves serializable.
 */
public class CommonInfoOpenData implements Serializable {
    /**
     * Numeric IDs are int, so an unset value reads as 0 rather than null, and a missing ID cannot
     * be told apart from ID 0.
     */
    private int infoOpenId;//信息ID
    private int catalogId;//栏目父类别ID
    private String title;//信息标题
    private String subject;//信息主题
    private String navigationType;//类型
    /**
     * Dates and times stay raw strings; nothing here parses or checks their format, so sorting or
     * display must parse them first.
     */
    private String pubDate;//发布日期
    private String updateTime;//更新时间
    private int pubUserId;//发布人
    /**
     * Name and code fields pair with the ID or org field next to them but are stored
     * independently, so setting one never updates its partner.
     */
    private String pubUserName;
    private String pubOrg;//发布部门
    private String pubOrgCode;
    private String pubInfoOrgCode;//发布组织编码
    private String pubInfoOrgName;//发布组织名称
    private String viewModel;
    private String status;
    private String statusName;
    /**
     * rateNo is an int and reads 0 when never set.
     */
    private int rateNo;
    /**
     * The pin flag is a String, so compare it with "1" as text rather than as a number; null means
     * it was never set.
     */
    private String isTop;// 0 非置顶  1：置顶
    private String orgSocialPath;

    public int getInfoOpenId() {
        return infoOpenId;
    }

    public void setInfoOpenId(int infoOpenId) {
        this.infoOpenId = infoOpenId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public String getPubUserName() {
        return pubUserName;
    }

    public void setPubUserName(String pubUserName) {
        this.pubUserName = pubUserName;
    }

    public String getPubOrg() {
        return pubOrg;
    }

    public void setPubOrg(String pubOrg) {
        this.pubOrg = pubOrg;
    }

    public String getPubOrgCode() {
        return pubOrgCode;
    }

    public void setPubOrgCode(String pubOrgCode) {
        this.pubOrgCode = pubOrgCode;
    }

    public String getPubInfoOrgCode() {
        return pubInfoOrgCode;
    }

    public void setPubInfoOrgCode(String pubInfoOrgCode) {
        this.pubInfoOrgCode = pubInfoOrgCode;
    }

    public String getPubInfoOrgName() {
        return pubInfoOrgName;
    }

    public void setPubInfoOrgName(String pubInfoOrgName) {
        this.pubInfoOrgName = pubInfoOrgName;
    }

    public String getViewModel() {
        return viewModel;
    }

    public void setViewModel(String viewModel) {
        this.viewModel = viewModel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getRateNo() {
        return rateNo;
    }

    public void setRateNo(int rateNo) {
        this.rateNo = rateNo;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getOrgSocialPath() {
        return orgSocialPath;
    }

    public void setOrgSocialPath(String orgSocialPath) {
        this.orgSocialPath = orgSocialPath;
    }
}
