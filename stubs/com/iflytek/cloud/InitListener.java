// Stand-in for the iFlytek MSC speech SDK (vendor engine, not on Maven Central): the engine's init callback.
package com.iflytek.cloud;

public interface InitListener {

    /**
     * code 为 0 表示初始化成功
     */
    void onInit(int code);
}
