/*
 * Immutable IActionKey event pairing one of three Status values (OFFLINE, ONLINE, RECONNECT) with
 * a time string, both fixed at construction.
 */
package cn.welravia.common_config.event.command.action;

import cn.welravia.common_config.event.command.IActionKey;

/**
 * 推送连接状态变化事件
 */
public class MpushStatus implements IActionKey {

    public enum Status {
        OFFLINE,
        ONLINE,
        RECONNECT
    }

    private final Status status;
    private final String time;

    public MpushStatus(Status status, String time) {
        this.status = status;
        this.time = time;
    }
}
