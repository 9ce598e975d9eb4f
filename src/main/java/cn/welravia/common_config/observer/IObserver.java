package cn.welravia.common_config.observer;

import android.database.DataSetObserver;

/**
 * This is the register and unregister pair for a DataSetObserver, so a data source can tell its
 * observers when its data changes.
 */
public interface IObserver {
    /**
     * Registers an observer to be notified when the data of this adapter changes.
     *
     * @param observer The observer to register.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer from receiving notifications about data changes of this adapter.
     *
     * @param observer The observer to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
