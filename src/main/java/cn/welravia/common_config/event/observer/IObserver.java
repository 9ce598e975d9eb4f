/*
 * Callback type; Subject.notifyObserver hands its payload to each registered observer's update.
 */
package cn.welravia.common_config.event.observer;

/**
 * 观察者
 */
public interface IObserver<T> {

    void update(T data);

}
