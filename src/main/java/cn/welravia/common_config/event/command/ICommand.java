/*
 * Handler run by ActionCenter for the action key it was registered under.
 */
package cn.welravia.common_config.event.command;

/**
 * 事件执行基类
 */
public interface ICommand {

    void execute(IActionKey key);
}
