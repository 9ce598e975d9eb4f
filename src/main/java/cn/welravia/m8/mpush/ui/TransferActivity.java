/*
 * Short-lived activity that takes a push payload from the "EXTRA_PUSH" intent extra, starts the
 * matching screen and then closes itself. Action "0" opens the payload url, either in the browser
 * route or as a native activity class. Actions "1" and "2" open the call wait screen without a
 * ringtone. A missing payload, a null action or any other action only closes it.
 */
package cn.welravia.m8.mpush.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.m8.mpush.bean.MPushData;
import cn.welravia.m8.mpush.utils.MPushUtil;
import cn.welravia.net.AddPublicParam;

import com.alibaba.android.arouter.launcher.ARouter;

public class TransferActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        MPushData push = intent.getParcelableExtra("EXTRA_PUSH");
        // The null check is required because a switch on a null String throws
        // NullPointerException.
        if (push != null && push.action != null) {
            switch (push.action) {
                case "0":
                    openActivity(push);
                    break;
                case "1":
                case "2":
                    // 视频呼叫，语音呼叫，直接跳转到等待页面
                    openWaitActivity(push);
                    break;
            }
        }
        // Runs on every path, so the activity never stays visible; any target screen has already
        // been started by this point.
        finish();
    }

    // 视频呼叫，语音呼叫直接跳转到等待页面
    private void openWaitActivity(MPushData mPushData) {
        // A call push without a room id is dropped, and nothing opens.
        if (StringUtil.isEmptyOrNull(mPushData.roomId)) {
            return;
        }
        // 不播放铃声
        MPushUtil.openWaitActivity(this, mPushData, false);
    }

    // 打开界面
    private void openActivity(MPushData push) {
        // An empty or null url opens nothing, so the activity only closes.
        if (StringUtil.isEmptyOrNull(push.url)) {
            return;
        }
        // Example: a url starting with "http" goes to the browser route, while a value such as
        // "cn.welravia.x.SomeActivity" is treated as an activity class name.
        if (push.url.startsWith("http") || push.url.startsWith("https")) {
            openWebviewActivity(push.url);
        } else {
            openNativeAtivity(push.url);
        }
    }

    private void openWebviewActivity(String path) {
        // The browser receives the result of AddPublicParam.addParamForUrl, not the raw path,
        // together with a fixed "通知" title and horizontalScreen set to false.
        String url = AddPublicParam.addParamForUrl(path, this);
        ARouter.getInstance()
                .build("/BrowserActivity/cn.welravia.browser.BrowserActivity")
                .withString("key_browser_url", url)
                .withString("key_browser_title", "通知")
                .withBoolean("horizontalScreen", false)
                .navigation();
    }

    /**
     * The path is used as a full class name inside this app's package. FLAG_ACTIVITY_NEW_TASK is
     * added. Any failure, such as a class that does not exist, is caught and shown as an error
     * tip, so the app does not crash.
     */
    private void openNativeAtivity(String path) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName(this, path);
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            TipsToast.makeErrorTips(TransferActivity.this, "启动模块异常！");
        }
    }

}
