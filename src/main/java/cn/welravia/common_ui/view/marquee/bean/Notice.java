/*
 * Plain holder for a notice's infoOpenId and title fields.
 */
package cn.welravia.common_ui.view.marquee.bean;

/**
 * 轮播通知
 */
public class Notice {

    public String infoOpenId;
    public String title;
}
