/*
 * Lazily created singleton that picks a network strategy once, at construction, from
 * GlobalParams.NET_WORK_TYPE and reports that strategy's type.
 */
package cn.welravia.business_adapter.network;

import cn.welravia.common_config.GlobalParams;

/**
 * @Description net策略
 */

public class NetWorkTypeManager {
    private INetWorkType mIStrategy;

    public NetWorkTypeManager() {
        // Any value other than the two cases leaves the strategy null, so getNetWorkType then
        // returns null.
        switch (GlobalParams.NET_WORK_TYPE) {
            //创建策略工厂
            case "NORMAL":
                mIStrategy = new NormalNetWork();
                break;
            case "SANG_VPN":
                //云隧道
                mIStrategy = new SangVpnNetWork();
                break;
        }
    }

    private static volatile NetWorkTypeManager instance;

    public static NetWorkTypeManager getInstance() {
        // Double-checked locking on a volatile field, so threads racing on first use still share a
        // single instance.
        if (instance == null) {
            synchronized (NetWorkTypeManager.class) {
                if (instance == null) {
                    instance = new NetWorkTypeManager();
                }
            }
        }
        return instance;
    }

    public String getNetWorkType() {
        return mIStrategy != null ? mIStrategy.getNetWorkType() : null;
    }
}
