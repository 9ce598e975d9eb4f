/*
 * Reads the stored "key_role_support_mpush" flag through MMKVUtils, falling back to false when it
 * was never written.
 */
package cn.welravia.common_config.utils;

import cn.welravia.common_config.mmkv.MMKVUtils;

public class MpushManager {

    public static boolean getSupportMpush(){
        boolean isMpush = MMKVUtils.getInstance().decodeBool("key_role_support_mpush",false);
        return isMpush;
    }
}
