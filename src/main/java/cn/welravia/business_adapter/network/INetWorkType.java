/*
 * Strategy contract returning a string that names the current network environment.
 */
package cn.welravia.business_adapter.network;

/**
 * net环境
 */

public interface INetWorkType {
    String getNetWorkType();

}
