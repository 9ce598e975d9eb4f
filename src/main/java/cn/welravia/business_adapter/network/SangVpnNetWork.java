/*
 * Implements INetWorkType by always reporting the constant network-type tag "SANG_VPN".
 */
package cn.welravia.business_adapter.network;

/**
 * @Description sangfor云隧道
 */

public class SangVpnNetWork implements INetWorkType{
    @Override
    public String getNetWorkType() {
        return "SANG_VPN";
    }
}
