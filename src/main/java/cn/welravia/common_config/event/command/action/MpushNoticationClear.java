/*
 * Immutable IActionKey event holding a roomId and a fromId; both are set once in the constructor
 * and returned unchanged by their getters.
 */
package cn.welravia.common_config.event.command.action;

import cn.welravia.common_config.event.command.IActionKey;

/**
 * 点击推送通知后清除对应通知的事件
 */
public class MpushNoticationClear implements IActionKey {

    private final String roomId;
    private final String fromId;

    public MpushNoticationClear(String roomId, String fromId) {
        this.roomId = roomId;
        this.fromId = fromId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getFromId() {
        return fromId;
    }
}
