/*
 * Base Activity with a fixed startup sequence: onCreate hides the title bar, sets the layout from
 * getMainContentViewId, then calls initComponents followed by initData, so subclasses can rely on
 * their views existing by then. It also rescales fonts from a stored fontScale on every
 * getResources call. When PackageUtils allows it, it stores the time of each touch in MMKV.
 */
package cn.welravia.common_base.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import cn.welravia.common_config.mmkv.MMKVUtils;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;

import java.util.Date;

/**
 * 基础的Activity
 */
public abstract class BaseActivity extends Activity implements DialogInterface.OnCancelListener {
    protected Context mContext;

    protected abstract void initComponents();

    protected abstract void initData();

    //主体内容布局
    protected abstract int getMainContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 被带到前台启动时直接关闭
            finish();
            return;
        }
        mContext = this;
        int mainContentViewId = getMainContentViewId();
        // Zero means no layout resource, so the subclass builds its views without setContentView
        // being called here.
        if (0 != mainContentViewId) {
            setContentView(mainContentViewId);
        }
        initComponents();
        initData();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // The activity is itself the cancel listener, so a cancelled dialog is also dismissed.
        dialog.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        String scaleValue = AppContextUtil.getValue(this, "fontScale");
        float fontScale = 0;
        try {
            if (!TextUtils.isEmpty(scaleValue)) {
                fontScale = Float.parseFloat(scaleValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Only scales above 0.5 override the system value: a stored "1.2" sets fontScale to 1.2,
        // while "0.5", an empty value or an unparsable value keeps the current setting.
        if (fontScale > 0.5) {
            config.fontScale = fontScale;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;

    }

    /**
     * **********************记录上一次点击时间***************************
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //记录点击时间
        if (PackageUtils.isRecordClickTime()) {
            // Stores the current time in milliseconds under key_last_touch_time; the event is
            // dispatched normally either way.
            MMKVUtils.getInstance().encode("key_last_touch_time", new Date().getTime());
        }
        return super.dispatchTouchEvent(ev);
    }
}
