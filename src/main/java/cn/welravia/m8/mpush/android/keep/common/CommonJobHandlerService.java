/*
 * Fallback job service that restarts a named keep-alive service when that service is not running,
 * and keeps itself scheduled through JobScheduler. onStartCommand reads the class name from the
 * "keepAliveService" extra, tries a restart and schedules job 11000. onStartJob and onStopJob
 * retry the restart when LocalService is not running or the ':remote' process check fails.
 * Restarts and new schedules are skipped once ServiceRetrofit reports the stop flag. Each restart
 * attempt first reasserts foreground state.
 */
package cn.welravia.m8.mpush.android.keep.common;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m8.mpush.android.keep.service.decorator.ServiceRetrofit;
import cn.welravia.m8.mpush.android.keep.service.decorator.operation.JobHandlerOperation;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ServiceUtils;

/**
 * 任务调度服务，android 5.0+ 特有，第三方保活服务被系统机制回收杀掉的话，用此服务来兜底保活
 */
public final class CommonJobHandlerService extends JobService {

    public static final String TAG = "CommonJobHandlerService";

    /**
     * Fixed job id. Scheduling again with the same id replaces the pending job instead of adding a
     * second one.
     */
    public static final int JOB_SERVICE_ID = 11000;

    /**
     * Set only from a start intent. In a fresh instance run by the scheduler it stays null, so
     * startService skips the restart.
     */
    private String keepAliveService;

    private ServiceRetrofit mServiceRetrofit;

    @Override
    public void onCreate() {
        super.onCreate();

        // 老化对象
        mServiceRetrofit = ServiceRetrofit.create(new JobHandlerOperation());
        mServiceRetrofit.registerStopReceiver(this);

        if (mServiceRetrofit != null) {
            mServiceRetrofit.startForeground(null, this);
        }

    }

    /**
     * A missing ServiceRetrofit counts as not stopped.
     */
    private Boolean getServiceStop() {
        if (mServiceRetrofit != null) {
            return mServiceRetrofit.getServiceStop();
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XLogUtils.print("XDebugLog", "CommonJobHandlerService onStartCommand");
        // A null intent, for example from a sticky restart, leaves the stored name unchanged.
        if (intent != null) {
            keepAliveService = intent.getStringExtra("keepAliveService");
            if (!StringUtil.isEmpty(keepAliveService)) {
                XLogUtils.print("XDebugLog", "keepAliveService :" + keepAliveService);
            }
        }
        startService(this);
        scheduleJob();
        if (mServiceRetrofit != null) {
            mServiceRetrofit.startCommandKillSelf(this);
        }
        return START_STICKY;
    }

    private void startService(Context context) {
        // 启动老化
        if (mServiceRetrofit != null) {
            mServiceRetrofit.startForeground(null, this);
        }
        if (!getServiceStop()//
                && !StringUtil.isEmpty(keepAliveService)) {
            // This is the utilcode library's ServiceUtils, which checks by class name. The restart
            // below uses the module's own ServiceUtils.
            Boolean isServiceAlive = ServiceUtils.isServiceRunning(keepAliveService);
            XLogUtils.print("XDebugLog", "CommonJobHandlerService keepAliveService isServiceAlive" + isServiceAlive);
            if (!isServiceAlive) {
                //再启动服务
                XLogUtils.print("XDebugLog", "CommonJobHandlerService start keepAliveService");
                Intent intent = new Intent();
                // The component is built from this app's package name and the stored class name,
                // so the target must be a service inside this app.
                intent.setComponent(new ComponentName(AppUtils.getAppPackageName(), keepAliveService));
                cn.welravia.m8.mpush.android.keep.utils.ServiceUtils.startService(context, intent);
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Either a stopped LocalService or a failed ':remote' process check is enough to trigger a
        // restart attempt.
        if (!cn.welravia.m8.mpush.android.keep.utils.ServiceUtils.isServiceRunning(getApplicationContext(),
                "cn.welravia.m8.mpush.android.keep.service.LocalService")
                || !cn.welravia.m8.mpush.android.keep.utils.ServiceUtils.isRunningTaskExist(getApplicationContext(),
                getPackageName() + ":remote")) {
            XLogUtils.print("XDebugLog", "CommonJobHandlerService onStartJob");
            startService(this);
        }
        // On N and later the job is one-shot, so the next run is scheduled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduleJob();
        }
        // Returning false tells the scheduler this job's work is finished and no wakelock needs to
        // be held for it.
        return false;
    }

    private void scheduleJob() {
        // JobScheduler needs API 21. After a stop request no new job is scheduled, so the chain of
        // runs ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP //
                && !getServiceStop()//
        ) {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // setPersisted keeps the job across reboots, which requires the RECEIVE_BOOT_COMPLETED
            // permission.
            JobInfo.Builder builder = new JobInfo.Builder(JOB_SERVICE_ID, new ComponentName(getPackageName(),
                    CommonJobHandlerService.class.getName())).setPersisted(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 a periodic job cannot repeat more often than every 15 minutes. A
                // one-shot job with 30 s as both minimum latency and deadline is used instead, and
                // onStartJob arms the next one, giving a run roughly every 30 s.
                builder.setMinimumLatency(30 * 1000);
                builder.setOverrideDeadline(30 * 1000);
                builder.setBackoffCriteria(30 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);
            } else {
                // Below API 24 a periodic job with a 30 s interval is used, and it runs only while
                // the device is idle.
                builder.setPeriodic(30 * 1000);
                builder.setRequiresDeviceIdle(true);
            }
            // NETWORK_TYPE_ANY makes each run wait until some network connection is available.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiresCharging(false);
            scheduler.schedule(builder.build());
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (!cn.welravia.m8.mpush.android.keep.utils.ServiceUtils.isServiceRunning(getApplicationContext(),
                "cn.welravia.m8.mpush.android.keep.service.LocalService")
                || !cn.welravia.m8.mpush.android.keep.utils.ServiceUtils.isRunningTaskExist(getApplicationContext(),
                getPackageName() + ":remote")) {
            XLogUtils.print("XDebugLog", "CommonJobHandlerService onStopJob");
            startService(this);
        }
        // false means the job is not rescheduled from here. Rescheduling happens in
        // onStartCommand and onStartJob.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        if (mServiceRetrofit != null) {
            mServiceRetrofit.unRegisterStopReceiver(this);
        }
        XLogUtils.print("XDebugLog", "CommonJobHandlerService onDestroy");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
