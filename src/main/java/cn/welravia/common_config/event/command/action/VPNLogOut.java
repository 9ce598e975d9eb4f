package cn.welravia.common_config.event.command.action;

import cn.welravia.common_config.event.command.IActionKey;

/**
 * vpn服务断开连接事件
 */
public class VPNLogOut implements IActionKey {
}
