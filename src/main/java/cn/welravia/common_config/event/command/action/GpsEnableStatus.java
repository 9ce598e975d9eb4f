/*
 * Immutable IActionKey event carrying one boolean, fixed at construction and read through
 * isSuccess.
 */
package cn.welravia.common_config.event.command.action;

import cn.welravia.common_config.event.command.IActionKey;

/**
 * GPS 是否可用事件
 */
public class GpsEnableStatus implements IActionKey {

    private final boolean success;

    public GpsEnableStatus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
