/*
 * Holds process-wide keep-alive settings and offers entry points: a help-page URL for the device's
 * manufacturer, opening that page in the in-app browser, and stopping keep-alive. Stopping cancels
 * the fallback job and then broadcasts a stop that each keep-alive service acts on.
 */
package cn.welravia.m8.mpush.android.keep;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.m8.mpush.android.keep.common.CommonJobHandlerService;
import cn.welravia.m8.mpush.android.keep.config.ForegroundNotification;
import cn.welravia.m8.mpush.android.keep.receiver.StopReceiver;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Locale;

/**
 * 进程保活配置与入口
 */
public final class KeepLive {

    /**
     * 运行模式
     */
    public enum RunMode {
        /**
         * 省电模式：静音音乐每次播放完间隔5秒再播放
         */
        ENERGY,
        /**
         * 流氓模式：静音音乐连续循环播放
         */
        ROGUE
    }

    public static RunMode sRunMode = RunMode.ENERGY;

    /**
     * 保活前台通知的内容，为空时使用默认内容（应用名）
     */
    public static ForegroundNotification sForegroundNotification;

    private KeepLive() {
    }

    /**
     * 当前机型的保活设置示例页面，没有当前机型的样例时返回 ""
     */
    public static String getKeepPageUrl() {
        // Lower-cased with Locale.ROOT so the match does not depend on the device language. E.g.
        // 'Xiaomi' gives the server URL followed by keepAlive/xiaomi.html, while an unlisted brand
        // or a null manufacturer gives ''.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (brand) {
            case "huawei":
            case "honor":
            case "xiaomi":
            case "oppo":
            case "vivo":
            case "meizu":
            case "samsung":
            case "oneplus":
                return ASheqUrl.GET_SERVER_URL() + "keepAlive/" + brand + ".html";
            default:
                return "";
        }
    }

    /**
     * 在应用内浏览器中打开保活示例页面
     */
    public static void openH5(Context context, String url) {
        // An empty url, which getKeepPageUrl returns for unlisted brands, shows a toast instead of
        // opening the browser.
        if (StringUtil.isEmpty(url)) {
            ToastUtils.showShort("暂无当前机型的样例");
            return;
        }
        ARouter.getInstance()
                .build("/BrowserActivity/cn.welravia.browser.BrowserActivity")
                .withString("key_browser_url", url)
                .withString("key_browser_title", "保活示例")
                .navigation(context);
    }

    /**
     * 停止保活：取消兜底任务，并通知所有保活服务停止
     */
    public static void stopWork() {
        Context context = Utils.getApp();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The fallback job is cancelled by its fixed id; if the scheduler service is missing, only
        // this step is skipped.
        if (scheduler != null) {
            scheduler.cancel(CommonJobHandlerService.JOB_SERVICE_ID);
        }
        Intent intent = new Intent(StopReceiver.ACTION_STOP_KEEP_ALIVE);
        // Limiting the broadcast to this package keeps other apps from receiving it; each
        // StopReceiver that ServiceRetrofit registers then stops its own service.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
