/*
 * Strategy for the plain network environment; it reports "NORMAL".
 */
package cn.welravia.business_adapter.network;

/**
 * @Description 原生环境net
 */

public class NormalNetWork implements INetWorkType {
    @Override
    public String getNetWorkType() {
        return "NORMAL";
    }
}
