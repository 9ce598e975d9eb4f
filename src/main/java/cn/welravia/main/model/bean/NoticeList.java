/*
 * Serializable bean for one entry in a notice list, holding its id, title, publisher and publish
 * time. Each field is set through its own setter and read back unchanged.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

/**
 * 通知公告列表中的一条。
 */
public class NoticeList implements Serializable {
    private String noticeId;
    private String noticeTitle;
    //发布者
    private String createby;
    //发布时间（毫秒）
    private long createdt;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    /**
     * Returns 0 when the publish time was never set, because the field is a primitive long.
     */
    public long getCreatedt() {
        return createdt;
    }

    public void setCreatedt(long createdt) {
        this.createdt = createdt;
    }
}
