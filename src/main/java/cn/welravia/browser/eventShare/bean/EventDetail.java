/*
 * Serializable wrapper whose single event field Gson fills; getEvent returns null when the key is
 * missing.
 */
package cn.welravia.browser.eventShare.bean;

import java.io.Serializable;

/**
 * zhsq/wap/event/detail.json 的 data，Gson 按字段名填充
 */
public class EventDetail implements Serializable {

    private EventDetailData event;

    public EventDetailData getEvent() {
        return event;
    }
}
