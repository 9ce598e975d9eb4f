/*
 * Stores a token-timeout marker in MMKV under key_record_token_timeout, either parsed from a raw
 * JSON response or set directly; both paths do nothing unless PackageUtils.isRecordTokenTimeout()
 * is true.
 */
package cn.welravia.net.utils;

import cn.welravia.common_config.mmkv.MMKVUtils;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.GsonTypeAdapterFactory;
import cn.welravia.net.response.BaseResponse;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RecordUtils {

    // 响应状态为 "2" 时记录 token 超时
    public static void recordTokenTimeout(String response) {
        if (PackageUtils.isRecordTokenTimeout()) {
            try {
                if (!StringUtils.isEmpty(response)) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapterFactory(new GsonTypeAdapterFactory());
                    Gson gson = builder.create();
                    // Malformed JSON throws inside Gson and lands in the catch below, so a bad
                    // body is only logged and nothing is written.
                    BaseResponse commonResponse = gson.fromJson(response, BaseResponse.class);
                    // Only a status of exactly "2" is stored; for example "02" or "200" leave the
                    // stored marker untouched.
                    if (commonResponse != null && !StringUtils.isEmpty(commonResponse.getStatus())
                            && commonResponse.getStatus().equals(String.valueOf(2))) {
                        MMKVUtils.getInstance().encode("key_record_token_timeout", commonResponse.getStatus());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the given value as it is, with no status check, under the same key that
     * recordTokenTimeout uses.
     */
    public static void setTokenTimeout(String tokenTimeout) {
        if (PackageUtils.isRecordTokenTimeout()) {
            try {
                MMKVUtils.getInstance().encode("key_record_token_timeout", tokenTimeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
