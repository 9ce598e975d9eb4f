/*
 * Stops the keep-alive work, then waits up to about two seconds for a given service and
 * CommonJobHandlerService to stop. One shared instance holds the single active polling
 * subscription. stop() shows a loading dialog and polls once a second on the main thread through
 * getStopCommonServiceAlive. On success, or after two failed checks, it disposes the poll, hides
 * the dialog and calls the callback.
 */
package cn.welravia.m8.mpush.android.keep.common.utils;

import android.content.Context;

import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.m8.mpush.android.keep.KeepLive;
import cn.welravia.m8.mpush.android.keep.common.CommonJobHandlerService;
import cn.welravia.m8.mpush.android.keep.utils.NotificationUtils;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * service关闭
 */
public class StopServiceManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance, and
     * the second null check inside the lock keeps two threads from each creating one.
     */
    private static volatile StopServiceManager instance;
    /**
     * Holds the only poll in progress; stop() disposes it before starting another, and
     * disposeIntervalDisposable sets it to null so extra calls do nothing.
     */
    private Disposable intervalDisposable = null;

    public static StopServiceManager getInstance() {
        if (instance == null) {
            synchronized (StopServiceManager.class) {
                if (instance == null) {
                    instance = new StopServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param context         dialog显示的上下文
     * @param serviceCls      需要停止的服务，如：MPushService.class
     * @param serviceCallback 关闭服务的回调
     */
    public void stop(final Context context, final Class serviceCls, final StopServiceCallback serviceCallback) {
        KeepLive.stopWork();

        final AtomicInteger checkCount = new AtomicInteger();
        checkCount.set(0);
        LoadDialog.showLoadingDialog(context, "关闭后台进程中...");
        // Ends any earlier poll so a second stop() call does not leave two timers hiding the
        // dialog and calling back.
        disposeIntervalDisposable();

        //每秒检查一次服务是否已关闭
        intervalDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //查看指定的服务是否已关闭
                        Boolean mPushAlive = getStopCommonServiceAlive(serviceCls);
                        // Ticks start one second after subscribing and arrive on the main thread,
                        // which the dialog calls need; a true result means neither service is
                        // running.
                        if (mPushAlive) {
                            disposeIntervalDisposable();
                            LoadDialog.dismiss();
                            if (serviceCallback != null) {
                                // Notifications are cleared only when a callback was given, while
                                // the dialog is hidden either way.
                                NotificationUtils.cancelAll(Utils.getApp());
                                serviceCallback.stopComplete();
                            }
                        } else {
                            //否则进行计数，计数达到2次后直接结束
                            checkCount.addAndGet(1);
                            // Example: both services still running at ticks 1 and 2 gives counts 1
                            // and 2, so the poll ends about two seconds after stop() and
                            // stopComplete is still called.
                            if (checkCount.get() >= 2) {
                                disposeIntervalDisposable();
                                LoadDialog.dismiss();
                                if (serviceCallback != null) {
                                    NotificationUtils.cancelAll(Utils.getApp());
                                    serviceCallback.stopComplete();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Called once per stop() when polling ends, whether or not the services actually stopped.
     */
    public interface StopServiceCallback {
        void stopComplete();
    }


    /**
     * @param serviceCls 要关闭的服务类，比如：MPushService.class
     * @return 服务是否已经关闭
     * @Description 判断服务是否关闭，传入的类和CommonJobHandlerService都未运行时返回true
     */
    public Boolean getStopCommonServiceAlive(Class serviceCls) {
        // Returns true only when both isServiceRunning checks are false; either service still
        // running gives false.
        final Boolean clsAlive = ServiceUtils.isServiceRunning(serviceCls);
        final Boolean commonAlive = ServiceUtils.isServiceRunning(CommonJobHandlerService.class);
        XLogUtils.print("XDebugLog", "clsAlive == " + clsAlive + " & CommonJobHandlerService == " + commonAlive);
        if (!clsAlive && !commonAlive) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取消计时
     */
    public void disposeIntervalDisposable() {
        if (intervalDisposable != null) {
            intervalDisposable.dispose();
            intervalDisposable = null;
        }
    }
}
