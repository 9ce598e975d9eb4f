/*
 * Singleton registry mapping string keys to Subject objects, created lazily on first lookup.
 * addObserver and removeObserver reach the Subject through get, so an observer can register under
 * a key nobody has notified yet, and a later notifier reaches that same Subject.
 */
package cn.welravia.common_config.event.observer;

import java.util.HashMap;
import java.util.Objects;

/**
 * 主题观察者中心监控站，根据key值管理所有主题(Subject)
 * <p>
 * 不同的业务可以根据唯一的KEY值创建或获取不同的主题对象
 */
public class SubjectCenter {
    private static volatile SubjectCenter instance = null;
    private HashMap<String, Subject> mapSubject = new HashMap<>();

    private SubjectCenter() {
    }

    public static SubjectCenter getInstance() {
        if (instance == null) {
            synchronized (SubjectCenter.class) {
                if (instance == null) {
                    instance = new SubjectCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取主题，如果不存在则创建
     *
     * @param key 主题的key
     * @return 对应的主题
     */
    public Subject get(String key) {
        // An unknown key gets a new empty Subject stored under it, so two calls with the same key
        // return the same instance.
        Subject subject = mapSubject.get(key);
        if (subject == null) {
            subject = new Subject();
            mapSubject.put(key, subject);
        }
        return subject;
    }

    /**
     * 移除主题
     *
     * @param key 主题的key
     */
    public void remove(String key) {
        // Observers attached to the removed Subject go with it; a later get for the same key
        // builds a fresh, empty Subject.
        mapSubject.remove(key);
    }

    /**
     * 移除所有主题
     */
    public void clear() {
        mapSubject.clear();
    }

    /**
     * 观察者对某主题进行注册监听，当主题产生变化时对应主题的观察者都可收到
     *
     * @param eventTag 主题的key
     * @param observer 观察者
     */
    public void addObserver(String eventTag, IObserver observer) {
        Subject subject = SubjectCenter.getInstance().get(eventTag);
        Objects.requireNonNull(subject, "没有这个被观察的主题，请检查代码");
        subject.attach(observer);
    }

    /**
     * 移除主题中的某个观察者
     *
     * @param eventTag 主题的key
     * @param observer 观察者
     */
    public void removeObserver(String eventTag, IObserver observer) {
        Subject subject = SubjectCenter.getInstance().get(eventTag);
        if (subject == null) {
            return;
        }
        subject.detach(observer);
    }
}
