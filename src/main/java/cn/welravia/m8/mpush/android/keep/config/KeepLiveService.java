/*
 * Two hooks for a kept-alive service: one when work starts, one when it stops.
 */
package cn.welravia.m8.mpush.android.keep.config;

public interface KeepLiveService {

	/**
	 * 工作
	 */
	void onWorking();

	/**
	 * 停止
	 */
	void onStop();
}
