package cn.welravia.common_config.event.observer.subject;

import cn.welravia.common_config.event.command.IActionKey;

/**
 * 提示是否打开gps的通知事件
 */

public class OpenGpsTipsEvent implements IActionKey {
}
