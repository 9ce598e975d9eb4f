package cn.welravia.common_config.event.command;

/**
 * 行为基类
 */
public interface IActionKey {
}
