package cn.welravia.m8.mpush.android.keep.config;

import android.content.Context;
import android.content.Intent;

/**
 * 点击前台服务监听
 */
public interface ForegroundNotificationClickListener {

	/**
	 * 点击通知回调
	 * @param context 上下文
	 * @param intent 通知Intent
	 */
	void onNotificationClick(Context context, Intent intent);
}
