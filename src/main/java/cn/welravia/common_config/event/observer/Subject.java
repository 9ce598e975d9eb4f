/*
 * Holds a set of observers and pushes one payload to each of them on notifyObserver; attach,
 * detach and notification all synchronize on one static monitor shared by every Subject instance.
 */
package cn.welravia.common_config.event.observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Subject主题 类,将多个观察者添加到这个主题种，当主题发生变化时，通知各个观察者对应的改变
 */

public class Subject {
    private static final String LOCK = "lock";
    private Set<IObserver> set = new HashSet<>();

    /**
     * 通知所有观察者数据或状态变化
     *
     * @param data 需要更新的数据
     */
    public void notifyObserver(Object data) {
        try {
            synchronized (LOCK) {
                if (set.isEmpty()) {
                    return;
                }
                // Iterating a copy lets an update callback attach or detach on the same thread
                // without breaking this loop; call order follows hash order, not attach order.
                Iterator<IObserver> it = new HashSet<>(set).iterator();
                while (it.hasNext()) {
                    IObserver iObserver = it.next();
                    // A failing observer is only printed, so the rest still get the data.
                    try {
                        iObserver.update(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加观察者
     */
    public void attach(IObserver observer) {
        synchronized (LOCK) {
            set.add(observer);
        }
    }

    /**
     * 移除观察者
     */
    public void detach(IObserver observer) {
        synchronized (LOCK) {
            set.remove(observer);
        }
    }

}
