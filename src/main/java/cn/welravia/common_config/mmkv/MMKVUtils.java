/*
 * Thin wrapper over a single MMKV store opened with the id in MMKV_ID. Every encode and decode
 * first calls initDefalutMMVK, so a store that failed to open is retried on the next call, and
 * while it stays unavailable writes return false and reads return fallbacks: an empty string, 0,
 * false or the caller's default.
 */
package cn.welravia.common_config.mmkv;

import com.tencent.mmkv.MMKV;

/**
 * 精细配置参数，默认使用ffcs_mmkv这个字段的MMKV
 * <p>
 * TODO 如果需要分开多个MMKV 可以更改传参数使用
 */
public class MMKVUtils {

    private static final String MMKV_ID = "ffcs_mmkv";
    private static volatile MMKVUtils instance;
    private MMKV mMmkv;

    public static MMKVUtils getInstance() {
        if (instance == null) {
            synchronized (MMKVUtils.class) {
                if (instance == null) {
                    instance = new MMKVUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so code may bypass getInstance and hold its own wrapper over the
     * same id.
     */
    public MMKVUtils() {
        initDefalutMMVK();
    }

    /**
     * 初始化默认MMKV
     */
    private void initDefalutMMVK() {
        try {
            if (mMmkv == null) {
                // MMKV must already be initialized by the app; if this throws, the exception is
                // printed and mMmkv stays null.
                mMmkv = MMKV.mmkvWithID(MMKV_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Boolean encode(String key, String value) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.encode(key, value);
        }
        return false;
    }

    public Boolean encode(String key, long value) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.encode(key, value);
        }
        return false;
    }

    public Boolean encode(String key, boolean value) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.encode(key, value);
        }
        return false;
    }

    public String decodeString(String key) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.decodeString(key);
        }
        // This empty string only covers an unavailable store; a missing key yields whatever MMKV
        // returns.
        return "";
    }

    public long decodeLong(String key) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.decodeLong(key);
        }
        return 0;
    }

    public long decodeLong(String key, long defaultValue) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.decodeLong(key, defaultValue);
        }
        return defaultValue;
    }

    public boolean decodeBool(String key) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.decodeBool(key);
        }
        return false;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        initDefalutMMVK();
        if (mMmkv != null) {
            return mMmkv.decodeBool(key, defaultValue);
        }
        return defaultValue;
    }

}
