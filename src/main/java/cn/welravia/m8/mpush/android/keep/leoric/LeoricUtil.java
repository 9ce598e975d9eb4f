/*
 * Starts and stops the location and push pipeline. startService asks for permissions and, once
 * they are granted, saves the tracking options to shared preferences, stops a running
 * OnlineService and binds MPush for the user. The stopService overloads fill in defaults (no
 * callback, default tip, dialog shown) and all end in the four-argument version. That version
 * clears the GPS flags and preference and shuts down the realtime or Baidu parts. Only when a
 * callback is given does it poll once a second, for up to two checks, before calling it. The
 * polling subscription lives in one static field shared by every call.
 */
package cn.welravia.m8.mpush.android.keep.leoric;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.welravia.common_config.AConstant;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.RxUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.m2.gps.online.Degree;
import cn.welravia.m2.gps.online.OnlineUtil;
import cn.welravia.m2.gps.utils.BdLocationUtils;
import cn.welravia.m8.mpush.android.base.MPush;
import cn.welravia.m8.mpush.android.keep.utils.ServiceUtils;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LeoricUtil {

	/**
	 * Shared by all stopService calls; a new stop disposes the earlier poll before storing its
	 * own.
	 */
	private static Disposable intervalDisposable;

	/**
	 * @param isV4 true表示V4方案，false表示传统方案
	 */
	public static void startService(final Activity activity, final Context context, final Application application, final String  userId, final boolean isV4, final boolean isAltitude,final String locationType) {
		// Nothing below runs unless the permissions are granted; the saved values are read later,
		// such as locationType in stopService.
		PermissionManagerUtil.requestMpushLeoric(activity, new LoopPermissionCallback() {
			@Override
			public void onGranted() {
				XLogUtils.print("XGPSLog", LeoricUtil.getGpsTraceType(context));
				AConstant.GPS_IS_OPEN = true;
				AppContextUtil.setBoolean(context,"spIsV4",isV4);
				AppContextUtil.setBoolean(context,"spIsAltitude",isAltitude);
				AppContextUtil.setBoolean(context,"spIsLocationMpush",true);
				AppContextUtil.setValue(context,"locationType",locationType);
				// isServiceRunning itself stops OnlineService when it finds it; the stopService
				// that follows has no callback, so it runs only the state-clearing steps with no
				// dialog or polling.
				if(isServiceRunning(OnlineService.class.getName(),context.getApplicationContext())){
					LeoricUtil.stopService(context.getApplicationContext());
				}
				MPush.I.bind(activity, context, application,userId);

			}
		}, 0l);
	}

	/**
	 * 停止service
	 * @param context
	 */
	public static void stopService(Context context) {
		// With a null callback the final overload skips the dialog and the polling entirely.
		LeoricUtil.stopService(context, null);
	}

	/**
	 * 停止service
	 * @param leoricCallback 回调
	 */
	public static void stopService(Context context, LeoricCallback leoricCallback) {
		LeoricUtil.stopService(context, leoricCallback, null);
	}

	/**
	 * 停止service
	 * @param leoricCallback 回调
	 */
	public static void stopService(Context context, LeoricCallback leoricCallback, String loadingTip) {
		LeoricUtil.stopService(context, leoricCallback, loadingTip, true);
	}

	/**
	 * 停止service
	 * @param leoricCallback 回调
	 * @param isShowDialog 是否显示dialog
	 */
	public static void stopService(final Context context, final LeoricCallback leoricCallback, String loadingTip, final boolean isShowDialog) {

		AppContextUtil.setBoolean(context,"spIsLocationMpush",false);

		String gpsTraceType = getGpsTraceType(context);
		AConstant.GPS_IS_OPEN = false;
		AConstant.IS_LOCATE = false;

		// getGpsTraceType maps an empty stored type to realtime as well, so this branch also runs
		// when no type was saved.
		if("gps_trace_realtime".equals(gpsTraceType)) {
			MPush.I.unbindAccount(context);
			Degree.getInstance().removeTimeTask();
		}
		// Compares against the locationType value that startService saved.
		if(AppContextUtil.getValue(context,"locationType").equals(OnlineUtil.LOCATION_BAIDU)){
			BdLocationUtils.getInstance().setStopBaidu();
		}
		if (leoricCallback != null) {

			final AtomicInteger checkCount = new AtomicInteger();
			checkCount.set(0);

			if (StringUtil.isEmpty(loadingTip)) {
				loadingTip = "关闭后台进程中...";
			}
			if (isShowDialog) {
				LoadDialog.showLoadingDialog(context, loadingTip);
			}
			// Disposes the earlier poll before the field is overwritten below.
			disposeIntervalDisposable(intervalDisposable);

			//每秒检查一次服务是否已关闭
			intervalDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
					.compose(RxUtils.<Long>rxSchedulerHelper())
					.subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long aLong) throws Exception {
							//查看服务是否已关闭
							Boolean isLeoricAlive = ServiceUtils.getStopServiceAlive();
							if (isLeoricAlive) {
								if (isShowDialog) {
									LoadDialog.dismiss();
								}
								if (leoricCallback != null) {
									leoricCallback.stopComplete();
								}
								// The first tick comes one second after subscribing, so by now the
								// field holds this poll's own subscription.
								disposeIntervalDisposable(intervalDisposable);
							} else {
								//否则进行计数，计数达到2次后直接结束
								checkCount.addAndGet(1);
								// Example: two ticks without a true result end the poll about two
								// seconds in, and stopComplete is still called.
								if (checkCount.get() >= 2) {
									if (isShowDialog) {
										LoadDialog.dismiss();
									}
									if (leoricCallback != null) {
										leoricCallback.stopComplete();
									}
									disposeIntervalDisposable(intervalDisposable);
								}
							}
						}
					});
		}
	}






	public interface LeoricCallback {
		void stopComplete();
	}



	/**
	 * 取消计时
	 */
	public static void disposeIntervalDisposable(Disposable disposable) {
		// Does not clear the field; the next stopService overwrites it.
		if (disposable != null) {
			disposable.dispose();
		}
	}

	/**
	 * 判断指定的服务是否开启，若开启则停止OnlineService
	 */
	private static boolean isServiceRunning(String className, Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

		// A null or empty service list counts as not running; otherwise class names are compared
		// exactly.
		if (serviceList == null || !(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				Intent stopIntent=new Intent(context,OnlineService.class);
				stopIntent.putExtra("action","1");
				context.stopService(new Intent(context, OnlineService.class));
				return true;
			}
		}
		return false;
	}

	public static String getGpsTraceType(Context context){
		// Maps the stored key_gps_type: empty or gps_trace_realtime gives gps_trace_realtime,
		// gps_trace_require gives gps_trace_require, base_station gives base_station, and any
		// other value, null included, falls through every check to null.
		String gpsTypeValue = AppContextUtil.getValue(context, "key_gps_type");
		if(!"".equals(gpsTypeValue)&&!"gps_trace_realtime".equals(gpsTypeValue)){
			if(!"".equals(gpsTypeValue)&&!"gps_trace_require".equals(gpsTypeValue)){
				if ("".equals(gpsTypeValue) || "base_station".equals(gpsTypeValue)) {
					return "base_station";
				}else {
					return null;
				}
			}else{
				return "gps_trace_require";
			}
		}else{
			return "gps_trace_realtime";
		}
	}
}
