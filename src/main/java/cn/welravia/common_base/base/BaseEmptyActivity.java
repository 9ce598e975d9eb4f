/*
 * An Activity whose only added behaviour is touch tracking: when PackageUtils.isRecordClickTime()
 * is on, each dispatched touch stores the current time in milliseconds in MMKV under
 * "key_last_touch_time" before normal dispatch.
 */
package cn.welravia.common_base.base;

import android.app.Activity;
import android.view.MotionEvent;

import cn.welravia.common_config.mmkv.MMKVUtils;
import cn.welravia.common_config.package_name.PackageUtils;

import java.util.Date;

/**
 *
 * 基类（只有生命周期）
 *
 * 1.可记录点击时间
 */
public class BaseEmptyActivity extends Activity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (PackageUtils.isRecordClickTime()) {
            // 记录操作时间
            MMKVUtils.getInstance().encode("key_last_touch_time", new Date().getTime());
        }
        return super.dispatchTouchEvent(ev);
    }
}
