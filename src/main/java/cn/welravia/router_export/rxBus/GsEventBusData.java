/*
 * Serializable event payload carrying only a busType string, which stays null until setBusType is
 * called.
 */
package cn.welravia.router_export.rxBus;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 传送的数据
 * </pre>
 */
public class GsEventBusData implements Serializable{
    private String busType;

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }
}
