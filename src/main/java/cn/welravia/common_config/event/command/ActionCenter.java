/*
 * Singleton dispatcher mapping action-key classes to commands: addCommand registers a handler,
 * execute looks it up by the key's runtime class and runs it, otherwise logs. terminate clears the
 * map and drops the instance, so the next getInstance starts empty.
 */
package cn.welravia.common_config.event.command;

import cn.welravia.common_config.xlog.XLogUtils;

import java.util.HashMap;

/**
 * 行为命令处理中心
 */
public class ActionCenter {

    private static final String TAG = "ActionCenter";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActionCenter instance;

    private HashMap<Class<? extends IActionKey>, ICommand> mapCommand;

    public static ActionCenter getInstance() {
        if (instance == null) {
            synchronized (ActionCenter.class) {
                if (instance == null) {
                    instance = new ActionCenter();
                }
            }
        }

        return instance;
    }

    private ActionCenter() {
        mapCommand = new HashMap<Class<? extends IActionKey>, ICommand>();
    }

    public static void terminate() {
        if (instance != null) {
            instance.releace();
            instance = null;
        }
    }

    private void releace() {
        mapCommand.clear();
        mapCommand = null;
    }

    public void addCommand(Class<? extends IActionKey> actionKey, ICommand command) {
        mapCommand.put(actionKey, command);
    }

    public void removeCommand(Class<? extends IActionKey> actionKey) {
        mapCommand.remove(actionKey);
    }

    public void execute(IActionKey actionKey) {
        // Lookup uses the exact runtime class, so a command registered for a superclass or
        // interface does not match subclasses.
        ICommand command = mapCommand.get(actionKey.getClass());

        if (command != null) {
            command.execute(actionKey);
        }else{
            XLogUtils.print("XDebugLog", String.format("ICommand[%s] is null!!", actionKey.getClass().getSimpleName()));
        }
    }
}
