/*
 * Starts the shared CommonRetrofit instance by calling its init method.
 */
package cn.welravia.net.utils;

import cn.welravia.net.retrofit.CommonRetrofit;

public class NetWorkInit {

    public static void init() {
        CommonRetrofit.getInstance().init();
    }

}
