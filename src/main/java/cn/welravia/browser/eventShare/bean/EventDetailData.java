/*
 * Serializable holder for one eventName string, filled by Gson and null if absent.
 */
package cn.welravia.browser.eventShare.bean;

import java.io.Serializable;

/**
 * 事件详情中的事件，分享时只用到事件标题
 */
public class EventDetailData implements Serializable {

    private String eventName;

    public String getEventName() {
        return eventName;
    }
}
