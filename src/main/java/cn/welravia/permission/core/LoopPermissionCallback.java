/*
 * Single-method callback, run once every requested permission is granted.
 */
package cn.welravia.permission.core;

/**
 * 权限申请回调：所需权限全部获得后回调
 */
public interface LoopPermissionCallback {

    void onGranted();
}
