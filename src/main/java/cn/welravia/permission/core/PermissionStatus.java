/*
 * Callback with separate methods for the granted, denied and cancelled outcomes, plus the denied
 * list.
 */
package cn.welravia.permission.core;

import java.util.ArrayList;

/**
 * 权限申请结果（详细暴露成功、拒绝、取消）
 */
public interface PermissionStatus {

    void onGranted();

    void onDenied(ArrayList<String> deniedPermissions);

    void onCancel();
}
