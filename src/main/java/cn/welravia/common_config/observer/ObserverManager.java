/*
 * Implements IObserver by handing registration to a DataSetObservable, which holds the observer
 * list.
 */
package cn.welravia.common_config.observer;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 数据观察者管理：保存注册的 DataSetObserver，数据变化时通知它们
 */
public class ObserverManager implements IObserver {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Throws IllegalArgumentException for a null observer and IllegalStateException if it is
        // already registered.
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Throws IllegalStateException if the observer was never registered.
        mDataSetObservable.unregisterObserver(observer);
    }
}
