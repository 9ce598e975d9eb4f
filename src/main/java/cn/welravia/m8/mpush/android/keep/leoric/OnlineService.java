/*
 * Layers an OnlineDelegate over the GPS collection service and forwards create, start and destroy
 * to it.
 */
package cn.welravia.m8.mpush.android.keep.leoric;

import android.content.Intent;
import android.os.IBinder;

import cn.welravia.m2.gps.online.OnlineDelegate;

public class OnlineService extends GpsInfoService {
	protected OnlineDelegate delegate;
	public OnlineService() {
		// super.delegate is the GpsInfoDelegate that the parent constructor already built, so it
		// is non-null here.
		delegate=new OnlineDelegate(this,super.delegate);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		delegate.onCreate();
	}

	@Override
	public void onStart(Intent intent,int startId) {
		super.onStart(intent,startId);
		delegate.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		delegate.onDestroy();
	}
}
