/*
 * Does the same touch tracking on an AppCompatActivity. With the recording flag on, each
 * dispatched touch event writes the current epoch milliseconds to MMKV under "key_last_touch_time"
 * before the normal dispatch result is returned.
 */
package cn.welravia.common_base.base;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import cn.welravia.common_config.mmkv.MMKVUtils;
import cn.welravia.common_config.package_name.PackageUtils;

import java.util.Date;

/**
 *
 * 基类（只有生命周期）
 *
 * 1.可记录点击时间
 */
public class BaseEmptyAppCompatActivity extends AppCompatActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (PackageUtils.isRecordClickTime()) {
            // 记录操作时间
            MMKVUtils.getInstance().encode("key_last_touch_time", new Date().getTime());
        }
        return super.dispatchTouchEvent(ev);
    }
}
