/*
 * Outer holder whose only content is the nested Row type: a notice title and a publish time.
 */
package cn.welravia.common_ui.view.marquee.bean;

/**
 * 通知列表数据
 */
public class NoticeV6Wrapper {

    /**
     * 一条通知
     */
    public static class Row {
        public String noticeTitle;
        /**
         * 发布时间（毫秒时间戳）
         */
        public long publishDate;
    }
}
