/*
 * Sets up the app process once at startup. attachBaseContext installs MultiDex, and then onCreate
 * copies the BuildConfig values into the shared GlobalParams and AConstant holders. After that,
 * onCreate initializes routing, utilities, storage, logging, Rx error handling, networking, crash
 * capture, location consent and Volley, in that order. About one second later a timer registers
 * the gateway domain with RetrofitUrlManager and starts logging URL changes. Activity lifecycle
 * callbacks set each new activity's window secure when PackageUtils asks for it.
 */
package cn.welravia.pls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import cn.welravia.common_config.AConstant;
import cn.welravia.common_config.GlobalParams;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.CrashHandler;
import cn.welravia.common_config.utils.HttpUrlConnectSSLClient;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.net.utils.NetWorkInit;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.manager.RequestManager;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import me.jessyan.retrofiturlmanager.onUrlChangeListener;

import okhttp3.HttpUrl;

public class PlsApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so MultiDex must be installed here for classes
        // in secondary dex files to load during onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public PlsApplication() {
        super();
    }


    @Override
    public void onCreate() {
        // initParams runs right after the parent call, so GlobalParams already holds the domains
        // and flags before later steps read them; putRetrofitDoMain, for example, reads GBP_URL.
        super.onCreate();
        //初始化一些参数, 包括域名等
        initParams();
        // ARouter must be initialized before any ModuleNaviManager lookup or navigation.
        ARouter.init(this);
        Utils.init(this);
        //mmkv初始化
        initMMKV();
        //XLog
        XLogUtils.init();
        //RX的错误拦截
        RxJavaPlugins.setErrorHandler(throwable -> {
            // With this handler set, RxJava errors it cannot deliver, such as those raised after
            // disposal, are logged here rather than rethrown, so they do not crash the process.
            throwable.printStackTrace();
            XLogUtils.print("RxJavaPlugins setErrorHandler " + throwable.getLocalizedMessage());
        });
        NetWorkInit.init();
        //崩溃拦截
        CrashHandler.getInstance().init(this);
        //初始化百度地图
        initBaiduMap();
        //Volley初始化
        RequestManager.getInstance().init(this);
        //初始化 Mpush 和 mediasoupHost
        initMpushAndMediaSoup();
        HttpUrlConnectSSLClient.setUnSafeHttpUrlConnect();
        //新的网关的站点
        putRetrofitDoMain();
        //生命周期回调
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Field initializer, so the callbacks object already exists when onCreate registers it at the
     * end.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // FLAG_SECURE 禁止截屏
            if (PackageUtils.isFlagSecure()) {
                // The flag is set when each activity is created, so its window content is excluded
                // from screenshots from the start.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        // The remaining lifecycle callbacks do nothing.
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * The timer emits once after 1000 ms on RxJava's computation scheduler, so the "gbp_v6" domain
     * mapping and the URL listener exist only about one second after startup. The subscription is
     * not kept.
     */
    private void putRetrofitDoMain() {
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(aLong -> {

            RetrofitUrlManager.getInstance().putDomain("gbp_v6", GlobalParams.GBP_URL);
            //监听站点的改变
            RetrofitUrlManager.getInstance().registerUrlChangeListener(new onUrlChangeListener() {
                @Override
                public void onUrlChangeBefore(HttpUrl oldUrl, String domainName) {

                }

                @Override
                public void onUrlChanged(HttpUrl newUrl, HttpUrl oldUrl) {
                    // Logs the old and new URL under the OkhttpInterceptorLog tag, and only when a
                    // new URL is present.
                    if (newUrl != null) {
                        XLogUtils.print("OkhttpInterceptorLog", "oldUrl:" + oldUrl.toString());
                        XLogUtils.print("OkhttpInterceptorLog", "newUrl:" + newUrl.toString());
                    }

                }
            });
        });
    }

    /**
     * Privacy consent for the location SDK is set globally here, during application startup.
     */
    private void initBaiduMap() {
        //同意百度定位的隐私政策
        LocationClient.setAgreePrivacy(true);
    }


    //mmkv初始化
    private void initMMKV() {
        try {
            // A failure is only printed, so startup continues even if MMKV was not initialized.
            MMKV.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载参数
    private void initParams() {
        //1. 是否调试环境
        GlobalParams.IS_TEST = BuildConfig.IS_TEST;
        //2. 加载身份证扫描识别的提供方
        GlobalParams.IS_IDCARD_ORC = BuildConfig.IS_IDCARD_ORC;
        //3.生产环境， URL设置
        GlobalParams.SHEQ_URL = BuildConfig.ZHSQ_DOMAIN;
        //4. 网关，的生产环境
        GlobalParams.GBP_URL = BuildConfig.GBP_DOMAIN;
        //5.设置标通，还是外网
        GlobalParams.NET_WORK_TYPE = BuildConfig.NET_WORK_TYPE;
    }


    /**
     * Delegates only to initMediasoupUrl, which also sets the MPush base URL.
     */
    private void initMpushAndMediaSoup() {
        //mediasoup_host
        initMediasoupUrl();
    }

    /**
     * mediasoup_host的地址 和 socket的端口 mediasoup_port
     */
    private void initMediasoupUrl() {

        // These BuildConfig values are read from JVM system properties when present, otherwise
        // from their defaults. The port is kept as a String.
        AConstant.MEDIASOUP_HOST = BuildConfig.MEDIASOUP_HOST;
        AConstant.MPUSH_BASE_URL = BuildConfig.MPUSH_BASE_URL;
        AConstant.MEDIASOUP_PORT = BuildConfig.MEDIASOUP_PORT;

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases ARouter when the application object terminates.
        ARouter.getInstance().destroy();
    }
}
