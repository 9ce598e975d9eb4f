/*
 * Provider contract for opening a route by URL and receiving its result through
 * ActivityResultCallback, with one overload for FragmentActivity and one for AppCompatActivity.
 */
package cn.welravia.router_export;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_config.activitycall.ActivityResultCallback;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IModuleService extends IProvider {
  void startForResult(FragmentActivity activity, String url, ActivityResultCallback callback);
  void startForResult(AppCompatActivity activity, String url, ActivityResultCallback callback);

}
