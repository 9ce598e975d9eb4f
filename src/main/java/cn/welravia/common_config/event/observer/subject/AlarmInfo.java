/*
 * Event payload pairing a foreground flag with a list of unread alarms; the constructor and
 * setters store the given list reference, so changes made through getUnreadAlarms show up for
 * anyone holding this object.
 */
package cn.welravia.common_config.event.observer.subject;

import cn.welravia.common_config.event.command.IActionKey;
import cn.welravia.common_config.event.observer.subject.entity.UnreadAlarm;

import java.io.Serializable;
import java.util.List;

/**
 * 报警信息类
 */
public class AlarmInfo implements IActionKey, Serializable {
    private boolean isAppForeground;
    private List<UnreadAlarm> unreadAlarms;

    public AlarmInfo(boolean isAppForeground, List<UnreadAlarm> unreadAlarms) {
        this.isAppForeground = isAppForeground;
        this.unreadAlarms = unreadAlarms;
    }

    /**
     * The getter keeps the is prefix and the setter drops it, so bean tools see a property named
     * appForeground.
     */
    public boolean isAppForeground() {
        return isAppForeground;
    }

    public void setAppForeground(boolean appForeground) {
        isAppForeground = appForeground;
    }

    public List<UnreadAlarm> getUnreadAlarms() {
        return unreadAlarms;
    }

    public void setUnreadAlarms(List<UnreadAlarm> unreadAlarms) {
        this.unreadAlarms = unreadAlarms;
    }
}
