/*
 * Asks a GpsInfoDelegate for a location every 30 seconds from creation until destruction, and
 * forwards the service lifecycle calls to that delegate.
 */
package cn.welravia.m8.mpush.android.keep.leoric;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.welravia.m2.gps.online.GpsInfoDelegate;
import cn.welravia.m8.mpush.android.keep.service.LocalService;

public class GpsInfoService extends LocalService {
	
	private final long collectDelay = 30*1000L;
	/**
	 * Created without a Looper, so it posts to the thread that constructs the service.
	 */
	private Handler collectHandler=new Handler();
	public GpsInfoDelegate delegate;
	
	private Runnable collectRunnable = new Runnable() {
		public void run() {
			delegate.getLocation();
			// Reposts itself on each run, so the first fetch is immediate and later ones follow
			// every 30000 ms.
			collectHandler.postDelayed(this, collectDelay);
		}
	};

	public GpsInfoService() {
		delegate=new GpsInfoDelegate(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId) {
		delegate.onStartCommand();
		return super.onStartCommand(intent,flags,startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		delegate.onCreate();
		collectHandler.post(collectRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		delegate.onDestroy();
		if(collectHandler!=null&&collectRunnable!=null){
			// Breaks the self-reposting loop; without it getLocation would keep running after the
			// service is destroyed.
			collectHandler.removeCallbacks(collectRunnable);
		}
	}
}
