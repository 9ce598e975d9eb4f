package cn.welravia.permission.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * Permissions.check 的结果回调
 */
public abstract class PermissionHandler {

    /**
     * 申请的权限全部获得
     */
    public abstract void onGranted();

    /**
     * 有权限被拒绝
     */
    public abstract void onDenied(Context context, ArrayList<String> deniedPermissions);

    /**
     * 在“去设置”对话框中选择了取消
     */
    public abstract void onCancel();
}
